// Stand-in for Firebase Cloud Messaging's RemoteMessage: a type only.
package com.google.firebase.messaging;

public class RemoteMessage {
}
