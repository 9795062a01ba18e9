/*
 * Keeps in-memory lists of host suffixes judged trusted or untrusted, shared through a lazily
 * created singleton. Both lists sit behind SoftReferences, so the garbage collector may drop them
 * when memory runs low. When that happens the trusted list is rebuilt with only its built-in
 * suffixes, and learned hosts are lost. Matching lowercases the host and tests endsWith against
 * each entry.
 */
package UCUX.APP.biz;

import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * PB相关的缓存区
 *
 */
public class PBCache {
    private PBCache() {
        this.trustUrlRef = null;
        this.unTrustUrlRef = null;
    }

    /**
     * The nested holder is initialized on the first instance() call, and the JVM's class
     * initialization creates the instance exactly once.
     */
    private static class Holder {
        private static PBCache instance = new PBCache();
    }

    /**
     * 静态工厂方法
     */
    public static PBCache instance() {
        return Holder.instance;
    }

    private  SoftReference<List<String>> trustUrlRef = null;
    private  void prepareTrustRef()
    {
        if(trustUrlRef == null || trustUrlRef.get() == null) {
            List<String> lstTrust = new ArrayList<>();
            // Built-in entries begin with a dot, so they match subdomains but not the bare domain
            // itself.
            lstTrust.add(".ucuxin.com");
            lstTrust.add(".co-insight.com");
            lstTrust.add(".co-insight.net");
            trustUrlRef = new SoftReference<List<String>>(lstTrust);
        }
    }
    private SoftReference<List<String>> unTrustUrlRef = null;
    private  void prepareUnTrustRef()
    {
        if(unTrustUrlRef == null || unTrustUrlRef.get() == null)
        {
            List<String> lstTrust = new ArrayList<>();
            unTrustUrlRef = new SoftReference<List<String>>(lstTrust);
        }
    }

    public  void addTrustHost(String host)
    {
        if(!TextUtils.isEmpty(host)) {
            prepareTrustRef();
            // Learned hosts are added whole and without a duplicate check; because matching uses
            // endsWith, an added "a.b" also matches "x.a.b".
            trustUrlRef.get().add(host.toLowerCase());
        }
    }
    public  void addNoTrustHost(String host)
    {
        if(!TextUtils.isEmpty(host)) {
            prepareUnTrustRef();
            unTrustUrlRef.get().add(host.toLowerCase());
        }
    }
    public  boolean isStrustHost(String host)
    {
        if(!TextUtils.isEmpty(host)) {
            prepareTrustRef();
            host = host.toLowerCase();
            for (String item : trustUrlRef.get()) {
                if (host.endsWith(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public  boolean isUnTrustHost(String host)
    {
        // A null or empty host is always reported as untrusted.
        if(TextUtils.isEmpty(host))
            return true;
        // Unlike isStrustHost, this only reads the list and never creates it; a missing list means
        // no match.
        if(unTrustUrlRef==null ||unTrustUrlRef.get()==null)
            return false;
        host = host.toLowerCase();
        for(String item : unTrustUrlRef.get())
        {
            if(host.endsWith(item)) {
                return true;
            }
        }
        return false;
    }
}
