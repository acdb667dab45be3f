package sdg.admin;

import edu.neu.ccs.demeterf.Control;
import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.DeliverTrans;
import gen.Derivative;
import gen.Pair;
import gen.Player;
import gen.PlayerID;
import gen.PlayerStore;
import gen.PlayerTransaction;
import gen.RawMaterial;
import gen.RawMaterialInstance;
import gen.Store;
import gen.Transaction;

import java.util.UUID;

import sdg.admin.utils.SetQualities;

/**
 * This class provides some useful static methods for the administrator.
 *
 */
public class Util {
    /**
     * Returns a predicate which compares to a given Derivative, by a number
     * of fields.
     */
    static class Which extends List.Pred<Derivative> {
        Derivative forwrd;
        Which(Derivative f) { forwrd = f; }
        @Override
        public boolean huh(Derivative d) {
            return (d.name.equals(forwrd.name) 
                && d.price.equals(forwrd.price)
                && d.seller.equals(forwrd.seller) 
                && d.type.equals(forwrd.type));            
        }
    }
    
    /**
     * Rudimentary print-to-stderr method.
     */
    static void _print(String s) { System.err.println(s); }
    /**
     * Returns a new, fresh name for the given player, using
     * java's random UUID generator.
     */
    public static String freshName(Player p) {
        UUID newID = UUID.randomUUID();
        return p.name + "_" + newID.toString().replace('-','_');
    }
    
    //Pair wrappers.
    public static Pair<PlayerID,Double> pair(PlayerID pid,Double d) {
        return new Pair<PlayerID,Double>(pid,d);
    }
    public static Pair<PlayerID,PlayerStore> spair(PlayerID pid,PlayerStore d) {
        return new Pair<PlayerID,PlayerStore>(pid,d);
    }
    
    public static PlayerTransaction computeQualities(PlayerTransaction pTrans,Store store) {
        return SetQualities.setQs(pTrans,store,Control.builtins(Derivative.class));
    }
    
    /**
     * Returns a copy of the PlayerTransaction, with its RMs
     * truncated to the given size.
     */
    public static PlayerTransaction truncateRMs(PlayerTransaction pTrans, final int len) {
        return new PlayerTransaction(pTrans.player,pTrans.transactions.map(new List.Map<Transaction,Transaction>(){
        public Transaction map(Transaction t) {
            if(t instanceof DeliverTrans) {
                DeliverTrans dt = (DeliverTrans)t;
                RawMaterial nrm;
                if(dt.rawMat.instance.cs.length() > len)
                    nrm = new RawMaterial(new RawMaterialInstance(dt.rawMat.instance.cs.reverse(len).reverse(), dt.rawMat.instance.secret));
                else 
                    nrm = dt.rawMat;
                return new DeliverTrans(dt.derivName,nrm);
            }
            else return t;
        }}));
    }
    
    /**
     * Pred for whether a derivative is bought but not yet delivered.
     */
    static class PreDeliver extends Which {
        PreDeliver(Derivative d){super(d);}
        @Override
        public boolean huh(Derivative d) {
            return super.huh(d) && 
            d.optbuyer.isSome() && d.optbuyer.equals(forwrd.optbuyer)
            && !d.optraw.isSome();      
  }
    }
    
    /**
     * Pred for whether a derivative is delivered but not yet finished.
     */
    static class PreFinish extends Which {
        PreFinish(Derivative d){super(d);}
        @Override
        public boolean huh(Derivative d) {
            return super.huh(d) && 
            d.optbuyer.isSome() && d.optbuyer.equals(forwrd.optbuyer)
            && d.optraw.isSome() && !d.optfinished.isSome();      
        }
    }
}
