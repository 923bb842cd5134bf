/*
 * Keeps one static pool per country and turns them into a list of Server entries. refreshPools
 * clears each active list, then refills it from the pool's pending list followed by its built-in
 * defaults where the class has them. buildServerList then picks random addresses from the active
 * lists. The pools are shared static state, so refreshPools must run before buildServerList, and a
 * later change to a pending list only takes effect on the next refresh.
 */
package com.alvalix.vpn.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ServerPools {
    /**
     * The loop in buildServerList visits exactly these codes in this order, which fixes the order
     * of entries after the DEFAULT one.
     */
    private static String[] countryCodes={"US","GB","SG","JP","CA","DE","NL"};
    public static UsServerPool usPool=new UsServerPool();
    public static JpServerPool jpPool=new JpServerPool();
    public static SgServerPool sgPool=new SgServerPool();
    public static CaServerPool caPool=new CaServerPool();
    public static GbServerPool gbPool=new GbServerPool();
    public static DeServerPool dePool=new DeServerPool();
    public static InServerPool inPool=new InServerPool();
    public static NlServerPool nlPool=new NlServerPool();
    public static ChServerPool chPool=new ChServerPool();
    public static AuServerPool auPool=new AuServerPool();
    public static FrServerPool frPool=new FrServerPool();
    public static HkServerPool hkPool=new HkServerPool();


    /**
     * Empties the active lists and the US extra list only; pending lists and static defaults are
     * kept so refreshPools can rebuild from them.
     */
    public static void clearAll(){
        usPool.extraIps.clear();
        usPool.ips.clear();
        jpPool.ips.clear();
        sgPool.ips.clear();
        caPool.ips.clear();
        gbPool.ips.clear();
        dePool.ips.clear();
        inPool.ips.clear();
        nlPool.ips.clear();
        chPool.ips.clear();
        auPool.ips.clear();
        frPool.ips.clear();
        hkPool.ips.clear();
    }
    /**
     * Returns a new list each call; every pick is an independent random draw, so two entries can
     * share an address. After refreshPools with empty pending lists it yields six entries: the GB
     * DEFAULT, US 1 and 2, then GB, SG and NL, because JP, CA and DE have no addresses.
     */
    public static List<Server> buildServerList(){
        List<Server> list=new ArrayList<>();
        for(int i=0;i<countryCodes.length;i++){
            String code=countryCodes[i];
            if(code.equals("US")){
                // US is added without a size check, so usPool.ips must be non-empty, as
                // Random.nextInt(0) throws IllegalArgumentException; the two draws get index
                // labels 1 and 2.
                list.add(new Server(usPool.ips.get(new Random().nextInt(usPool.ips.size())),code,16823,"1"));
                list.add(new Server(usPool.ips.get(new Random().nextInt(usPool.ips.size())),code,16823,"2"));

            }else if(code.equals("JP")){
                // Other countries add one entry labelled NA only when their pool has addresses.
                if(jpPool.ips.size()>0)
                    list.add(new Server(jpPool.ips.get(new Random().nextInt(jpPool.ips.size())),code,16823,"NA"));

            }else if(code.equals("SG")){
                if(sgPool.ips.size()>0)
                    list.add(new Server(sgPool.ips.get(new Random().nextInt(sgPool.ips.size())),code,16823,"NA"));

            }else if(code.equals("CA")){
                if(caPool.ips.size()>0)
                    list.add(new Server(caPool.ips.get(new Random().nextInt(caPool.ips.size())),code,16823,"NA"));

            }else if(code.equals("GB")){
                if(gbPool.ips.size()>0)
                    list.add(new Server(gbPool.ips.get(new Random().nextInt(gbPool.ips.size())),code,16823,"NA"));

            } else if(code.equals("IN")){
                // IN adds two entries, labelled 1 and 2, when its pool is non-empty.
                if(inPool.ips.size()>0) {
                    Server s1 = new Server(inPool.ips.get(new Random().nextInt(inPool.ips.size())), code, 16823,"1");
                    Server s2 = new Server(inPool.ips.get(new Random().nextInt(inPool.ips.size())), code, 16823,"2");
                    list.add(s1);
                    list.add(s2);
                }

            } else if(code.equals("DE")){
                if(dePool.ips.size()>0)
                    list.add(new Server(dePool.ips.get(new Random().nextInt(dePool.ips.size())),code,16823,"NA"));

            }  else if(code.equals("NL")){
                if(nlPool.ips.size()>0)
                    list.add(new Server(nlPool.ips.get(new Random().nextInt(nlPool.ips.size())),code,16823,"NA"));

            } else if(code.equals("CH")){
                if(chPool.ips.size()>0)
                    list.add(new Server(chPool.ips.get(new Random().nextInt(chPool.ips.size())),code,16823,"NA"));

            }  else if(code.equals("AU")){
                if(auPool.ips.size()>0)
                    list.add(new Server(auPool.ips.get(new Random().nextInt(auPool.ips.size())),code,16823,"NA"));

            } else if(code.equals("FR")){
                if(frPool.ips.size()>0)
                    list.add(new Server(frPool.ips.get(new Random().nextInt(frPool.ips.size())),code,16823,"NA"));

            }else if(code.equals("HK")){
                if(hkPool.ips.size()>0)
                    list.add(new Server(hkPool.ips.get(new Random().nextInt(hkPool.ips.size())),code,16823,"NA"));

            }

        }

        // Inserted at position 0 after the loop, so the GB entry labelled DEFAULT always comes
        // first; gbPool.ips must be non-empty here.
        list.add(0,new Server(gbPool.ips.get(new Random().nextInt(gbPool.ips.size())),"GB",16823,"DEFAULT"));
        return list;
    }

    /**
     * Pending entries go in before defaults, and addAll keeps duplicates, so an address in both
     * lists appears twice and is twice as likely to be drawn.
     */
    public static void refreshPools(){
        clearAll();
        usPool.extraIps.addAll(usPool.extraPendingIps);
        usPool.ips.addAll(usPool.pendingIps);

        usPool.ips.addAll(UsServerPool.defaultIps);


        jpPool.ips.addAll(jpPool.pendingIps);

        sgPool.ips.addAll(sgPool.pendingIps);
        sgPool.ips.addAll(SgServerPool.defaultIps);

        caPool.ips.addAll(caPool.pendingIps);

        gbPool.ips.addAll(gbPool.pendingIps);
        gbPool.ips.addAll(GbServerPool.defaultIps);

        dePool.ips.addAll(dePool.pendingIps);
        dePool.ips.addAll(DeServerPool.defaultIps);

        inPool.ips.addAll(inPool.pendingIps);

        nlPool.ips.addAll(nlPool.pendingIps);
        nlPool.ips.addAll(NlServerPool.defaultIps);

        chPool.ips.addAll(chPool.pendingIps);

        auPool.ips.addAll(auPool.pendingIps);

        frPool.ips.addAll(frPool.pendingIps);

        hkPool.ips.addAll(hkPool.pendingIps);
        // Prints the US extra, active and default counts to standard output; with empty pending
        // lists these are 0, 31 and 31.
        System.out.println(usPool.extraIps.size());
        System.out.println(usPool.ips.size());
        System.out.println(UsServerPool.defaultIps.size());
    }

}
