package sdg.implementations;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.Accounts;
import gen.Assignment;
import gen.BuyTrans;
import gen.Classic;
import gen.Config;
import gen.Constraint;
import gen.CreateTrans;
import gen.DeliverTrans;
import gen.Derivative;
import gen.FinishTrans;
import gen.Pair;
import gen.PlayerID;
import gen.PlayerTransaction;
import gen.Price;
import gen.Quality;
import gen.RawMaterial;
import gen.ReofferTrans;
import gen.Secret;
import gen.Store;
import gen.Transaction;
import gen.Type;
import gen.TypeInstance;
import gen.Variable;

import general.interfaces.GameStateI;
import general.interfaces.RuleCheckerI;

import java.util.TreeMap;

import sdg.admin.utils.SufficientAssignment;
import sdg.local.utils.ComputeQuality;
import sdg.local.utils.DerivativesFinder;
import sdg.local.utils.comparator.CheaperDerivative;
import sdg.local.utils.comparator.DerivativeByName;
import sdg.local.utils.comparator.DerivativeComp;
import sdg.local.utils.comparator.SameDerivativeByType;
import sdg.local.utils.comparator.TTypeComparators;
import sdg.local.utils.comparator.TypeInstanceComparator;

/**
 * Checks one player's transactions for one round. Each failed check appends one line to message,
 * and lines accumulate across checks.
 */
public class RuleChecker implements RuleCheckerI {


  String message = ""; 
 
  PlayerTransaction pTrans;
  Config config;
  
  //Stores the actual Derivative for each Derivative Name specified in transactions
  TreeMap<String, Derivative> derivs;

  public RuleChecker(PlayerTransaction pTrans, Config config) {
    this.pTrans = pTrans;
    this.config = config;
    derivs = new TreeMap<String, Derivative>();
  }
  
  void addMessage(String m){
	  message += m + "\n";
  }

  /**
   * A CreateTrans is not in the store yet, so its derivative is built from the transaction itself.
   * Every other transaction must name a derivative in the current store, and the first unknown
   * name fails at once.
   */
  public Pair<Boolean,String> rulesFollowed(PlayerTransaction pt, GameStateI t) {
	GameState gs = (GameState) t;
    // for each Transaction, find corresponding derivative
    for(Transaction trans: pTrans.transactions) {
      Derivative d;
      if(trans instanceof CreateTrans) {
    	  CreateTrans ct = (CreateTrans)trans;
    	  d = new Derivative(ct.derivativeName(), pTrans.player.id, ct.price, ct.type);
      }
      else {
    	  d = DerivativesFinder.derByName(gs.curStore(), trans.derivativeName());
          if(d == null) {
              addMessage("Derivative not found for " + trans.print());
        	  return new Pair<Boolean,String>(false, message);
          }
          // the derivative as this transaction leaves it
          if(trans instanceof DeliverTrans) d = d.deliver(((DeliverTrans)trans).rawMat);
          if(trans instanceof FinishTrans) d = d.finish(((FinishTrans)trans).finish);
          if(trans instanceof ReofferTrans) d = d.reoffer(pTrans.player.id, ((ReofferTrans)trans).price);
      }
      derivs.put(trans.derivativeName(), d);
    }
    
    //Once the configured number of rounds has passed, only the overtime rules are checked
    if(gs.curConfig().Rounds >= gs.roundNum) return rulesFollowed(gs.curStore(), gs.curAccounts(), gs.gt);
    else return overtimeRulesFollowed(gs.curStore(), gs.curAccounts());
    
  }
  

  
  protected Pair<Boolean, String> rulesFollowed(Store store, Accounts accts, GameState.GameType gt) {
	boolean posAccount = isAccountPositive(accts);
	boolean buyOrReoffer = isBuyOrReofferRuleFollowed(store);
	boolean create = isCreateRuleFollowed(store, gt);
	boolean deliver = isDeliveryRuleFollowed(store);
	boolean finish = isFinishRuleFollowed(store);
	// All checks run before being combined, so message reports every broken rule, not only the
	// first.
	boolean allFollowed = posAccount && buyOrReoffer && create && deliver && finish;
	return new Pair<Boolean, String>(allFollowed, message);
	  
  }
  
  protected Pair<Boolean, String> overtimeRulesFollowed(Store store, Accounts accts){
	boolean posAccount = isAccountPositive(accts);
	boolean deliver = isDeliveryRuleFollowed(store);
	boolean finish = isFinishRuleFollowed(store);
	boolean allFollowed = posAccount && deliver && finish;
	return new Pair<Boolean, String>(allFollowed, message);
  }
  
  /**
   * Result is previous balance plus finish earnings minus buy prices. A player with no entry
   * starts from 0, and if the player appears twice the last entry wins.
   */
  protected boolean isAccountPositive(Accounts accts) {
	  double prevBalance = 0;
	  double spentThisTurn = 0;
	  double earnedThisTurn = 0;
	  
	  //Find the balance in the given Accounts
	  for(Pair<PlayerID, Double> acct : accts.accounts) {
		  if(acct.a.equals(pTrans.player.id))
			  prevBalance = acct.b;
	  }
	  
	  for(Transaction trans : pTrans.transactions) {
		//Find the Derivative that matches this Transaction
		Derivative d = derivs.get(trans.derivativeName());
		
		//Upon entry to this method, it is assumed that each transaction is valid
		//Therefore, we can always add the value of a buy transaction
		//Similarly, we can always add the sell price if deliver and finish if we
		//can trust that the number of deliver and finish transactions is correct, as well as
		//that there is sufficient assignment for each finish transaction
		
		if(trans instanceof BuyTrans)
			spentThisTurn += d.price.val;
		
		if(trans instanceof FinishTrans) {
			if(d.type.kind.isClassic())
				earnedThisTurn += d.optfinished.inner().quality.val;
			else { //isSecret
				RawMaterial original = d.optraw.inner();
				Quality soldFor = d.optfinished.inner().quality;
				double deduction = 0;
				Quality qualityNow = ComputeQuality.quality(original, original.instance.secret.inner().assign.inner());
				// Example: sold for 0.8, quality now 0.5, price 0.6 gives winnings 0.8 - 0.3 =
				// 0.5, plus the 0.6 deduction, so 1.1 is earned. If winnings drop below 0, nothing
				// is earned, not even the price.
				double winnings = soldFor.val - (qualityNow.val * d.price.val);
				if(winnings < 0)
					winnings = 0;
				else
					deduction = d.price.val;
				earnedThisTurn += (winnings + deduction);
			}
		}
	  }
	  
	  //Check for negative account balance
	  if((prevBalance + earnedThisTurn - spentThisTurn) < 0) {
		addMessage("Negative account balance");
		return false;  
	  }
	  	return true;
		  
  }
  
  protected boolean isBuyOrReofferRuleFollowed(Store store) {
	// A buy or reoffer is required only when some other player has a derivative for sale. A store
	// that is empty, or holds only this player's own derivatives, passes unless the player buys
	// or reoffers from it.
	if(!emptyStoreBuyReoffer(store)) return false;
	if(store.stores.isEmpty()
			|| DerivativesFinder.findDerivativesForSaleByOthers(store.stores, pTrans.player.id).isEmpty()) return true;
	//check for buy or reoffer message
	if(!pTrans.transactions.contains(TTypeComparators.buy) && !pTrans.transactions.contains(TTypeComparators.reoffer)) {
		addMessage("No Buy/Reoffer from a non-empty store");
		return false;
	} else if(pTrans.transactions.contains(TTypeComparators.buy)) {
		// Once any buy is present, only the buys are checked, and reoffers in the same transaction
		// are ignored.
		return correctBuy(store);
	}
	return correctReoffer(store, config.MPD);
  }

  //Assumes that there is at least one Derivative for Sale by another Player
  //Checks that enough Derivatives are reoffered and that each is reoffered cheaply enough
  protected boolean correctReoffer(Store store, double MPD) {
	List<Transaction> reofferTrans = pTrans.transactions.filter(TTypeComparators.reoffer);
    List<Derivative> actual = reofferTrans.map(new List.Map<Transaction, Derivative>(){
      public Derivative map(Transaction t) {
        return derivs.get(t.derivativeName());
      }
    });
    List<Derivative> forSale = DerivativesFinder.findDerivativesForSaleByOthers(store.stores, pTrans.player.id);
    List<Derivative> toReoffer = DerivativesFinder.findUniqueDerivatives(forSale);
    List<Derivative> expected = toReoffer.map(new List.Map<Derivative, Derivative>(){
      public Derivative map(Derivative d) {
    	// Example: price 0.30 with MPD 0.05 gives 0.25. A price of 0.02 goes to 0, never below.
    	double price = d.price.val - MPD;
        return d.reoffer(pTrans.player.id, new Price(price > 0 ? price : 0));
      }
    });

    // Only a shortfall fails here. Extra reoffers beyond the unique derivatives for sale are
    // allowed.
    if(actual.length() < expected.length()) {
    	addMessage("Incorrect reoffering - too few Derivatives.");
    	return false;
    }

    for(Derivative d: expected) {
      // Each expected reoffer needs some actual reoffer that the CheaperDerivative comparison
      // accepts.
      if (!actual.contains(new CheaperDerivative(d))) {
    	  addMessage("Incorrect reoffering - price too high");
    	  return false;
      }
    }
    return true;
  }
  
  //List of derivatives for sale is not empty if this method is called like it should be
  //BuyTrans only has a String field, derivativeName
  protected boolean correctBuy(Store store) {
	  List<Derivative> dersForSale = DerivativesFinder.findDerivativesForSale(store.stores);
	  List<Transaction> buyTs = pTrans.transactions.filter(TTypeComparators.buy);
	  for(Transaction buyTrans: buyTs) {
		if (!dersForSale.contains(new DerivativeByName(buyTrans.derivativeName()))) {
		  addMessage("Non-existant derivative bought");
		  return false;
		}
		//If the Derivative being bought is for sale by this Player
		if(derivs.get(buyTrans.derivativeName()).seller.equals(pTrans.player.id)) {
			addMessage("Player bought from itself :: " + buyTrans.print());
			return false;
		}
	  }
	  return true;
  }
  
  //If the store is empty and the player message with reoffer or buy then not legal
  protected boolean emptyStoreBuyReoffer(Store store) {
    if (store.stores.isEmpty() || DerivativesFinder.findDerivativesForSaleByOthers(store.stores, pTrans.player.id).isEmpty()) {
      for (Transaction trans: pTrans.transactions) {
        if(trans instanceof BuyTrans || trans instanceof ReofferTrans) {
        	addMessage("Buy/Reoffer from an empty store");
        	return false;
        }
      }
    }
    return true;
  }
  
  protected boolean isCreateRuleFollowed(Store store, GameState.GameType gt) {
    if(!pTrans.transactions.contains(TTypeComparators.create)) {
      addMessage("Player did not create a derivative");
      return false;
    }

    List<Transaction> createTrans = pTrans.transactions.filter(TTypeComparators.create);
    // MaxCreates is inclusive. Exactly MaxCreates creates passes.
    if(createTrans.length() > config.MaxCreates) {
    	addMessage("Created too many derivative");
    	return false;
    }
    for(Transaction cTrans: createTrans) {
    	// The store does not change between iterations, so earlier creates in this same
    	// transaction are not compared against.
    	List<Derivative> dersForSale = DerivativesFinder.findDerivativesForSale(store.stores);
    	Derivative deriv = derivs.get(cTrans.derivativeName());
    	if(dersForSale.contains(new SameDerivativeByType(deriv))) {
    		addMessage("Created a derivative of an existing type");
    		return false;
    	} else if(deriv.price.val > 1 || deriv.price.val < 0) {
    		addMessage("Illegally priced derivative");
    		return false;
    	} else if(deriv.optbuyer.isSome()) {
    		addMessage("Created a derivative with a buyer.");
    		return false;
    	} else if(deriv.optraw.isSome()) {
    		addMessage("Created a derivative with a Raw Material.");
    		return false;
    	} else if(deriv.optfinished.isSome()) {
    		addMessage("Created a derivative with a Finished Product.");
    		return false;
    	} else {
    		// BASEBALL has no further limit. FASTPITCH2 allows at most 2 type instances, FASTPITCH
    		// forbids the Secret kind, SLOWPITCH requires an implication chain, and TBALL allows 1
    		// instance.
    		if(gt.compareTo(GameState.GameType.BASEBALL) == 0) {
    			//always true, we always allow custom creation 
    		} else if (gt.compareTo(GameState.GameType.FASTPITCH2) == 0){
    			if(deriv.type.instances.length() > 2) {
    				addMessage("Violated Fastpitch Level 2 Independent creation rule.");
    	    		return false;
    			}
    		} else if (gt.compareTo(GameState.GameType.FASTPITCH) == 0) {
    			if((new Secret()).equals(deriv.type.kind)) {
    				addMessage("No secrets in fastpitch.");
        			return false;
    			}
    		} else if (gt.compareTo(GameState.GameType.SLOWPITCH) == 0) {
    			if(!implicationChain(deriv.type)) {
    				return false;
    			}
    		} else if (gt.compareTo(GameState.GameType.TBALL) == 0) {
    			if(deriv.type.instances.length() > 1) {
    				addMessage("Violated T-Ball creation rule.");
        			return false;
    			}
    		}
    	}
    }
    return true;
  }
  
  
  protected boolean implicationChain(Type type) {
	  TypeInstance prev = null;
	  //Sort type instances in ascending order of assignment size (size of bit vector essentially)
	  List<TypeInstance> slti = type.instances.sort(new TypeInstanceComparator());
	  for(TypeInstance cur: slti) {
		  if(prev != null) {
			  if(!implies(prev, cur)) {
				  addMessage("Violated Slowpitch creation rule.");
				  return false;
			  }
		  }
		  prev = cur;
	  }
	  return true;
  }
  
  //Assumes that each value in each Resource is a valid bitvector, owned by t2
  protected static boolean implies(TypeInstance t1, TypeInstance t2) {
	  // True when every bit set in t1 is also set in t2. Example: 0101 implies 0111 but not 0011.
	  // Equal values imply each other.
	  if ((t1.r.v & t2.r.v) == t1.r.v)
		  return true;
	  else
		  return false;
  }
  
  protected boolean isDeliveryRuleFollowed(Store store) {
    List<Transaction> actualDeliveryTrans = pTrans.transactions.filter(TTypeComparators.deliver);
    List<Derivative> actualDeliveryDers = actualDeliveryTrans.map(new List.Map<Transaction, Derivative>(){
      public Derivative map(Transaction t) {
        return derivs.get(t.derivativeName());
      }
    });
    
    List<Derivative> expectedDeliveryDers = DerivativesFinder.findDersThatNeedRM(store.stores, pTrans.player);


    // Deliveries must match the expected list exactly, as judged by DerivativeComp. A missing or
    // an extra delivery fails.
    if (!actualDeliveryDers.same(expectedDeliveryDers, new DerivativeComp())) {
    	addMessage("Incorrect number of delivered Derivatives");
    	return false;
    }

    //All derivatives involved in deliver transactions must be valid
    for(Derivative d: actualDeliveryDers) {
    	if(!validRawMaterial(d)) return false;
    }
    return true;
  }
  //Description:
  //Determines if a Derivative d contains a valid RawMaterial. All constraints have exactly 3 variables
  //all of which are different. Raw materials must match type
  //instances of the derivative's type. Secrets and classic derivs
  //must match secret or no secret.
  protected boolean validRawMaterial(Derivative d) {
	  if(!d.optraw.isSome()) {
		  addMessage("No RawMaterial found in delivered Derivative");
		  return false;
	  }
	  for(Constraint c : d.optraw.inner().instance.cs) {
		  TypeInstance ti = new TypeInstance(c.r); 
		  if(!d.type.instances.contains(ti)) {
			  addMessage("RawMaterial with Type not specified in Derivative found");
			  return false;
		  }
		  //Make sure no duplicate variables
		  List<Variable> temp = c.vs;
		  // The kind check sits inside the constraint loop, so a raw material with no constraints
		  // is never checked for a matching secret.
		  if((new Secret()).equals(d.type.kind) && !d.optraw.inner().instance.secret.isSome()) {
			  addMessage("Secret derivative delivered without secret.");
			  return false;
		  } else if ((new Classic()).equals(d.type.kind) && d.optraw.inner().instance.secret.isSome()) {
			  addMessage("Classic derivative delivered with secret.");
			  return false;
		  }
		  // Exactly 3 are required, so more than 3 also fails despite the wording.
		  if(temp.length() != 3) {
			  addMessage("Constraint with too few Variables found");
			  return false;
		  }
		  // Each variable is compared with those after it, which finds any repeat among the 3.
		  while(temp.length() > 0) {
			  Variable v = temp.top();
			  temp = temp.pop();
			  if(temp.contains(v)) {
				  addMessage("Duplicate Variable found in Constraint: " + c.print());
				  return false;
			  }
		  }
	  }
	  return true;
  }

  protected boolean isFinishRuleFollowed(Store store) {
    List<Transaction> actualFinishTrans = pTrans.transactions.filter(TTypeComparators.finish);
    List<Derivative> actualFinishDers = List.<Derivative>create();
    
    for(Transaction trans : actualFinishTrans) {
    	actualFinishDers = actualFinishDers.push(derivs.get(trans.derivativeName()));
    }
    
    List<Derivative> expectedFinishDers = DerivativesFinder.findDersThatNeedFinishing(store.stores, pTrans.player);
    
    if(!actualFinishDers.same(expectedFinishDers, new DerivativeComp())) {
    	addMessage("Incorrect number of finished derivatives");
		return false;
    }

    for(Derivative actual : actualFinishDers) {
    	// Finishes already matched the expected list above. Each finished derivative must carry
    	// both a finished product and a raw material.
    	Assignment a = actual.optfinished.inner().ip.assignment;
    	RawMaterial rm = actual.optraw.inner();
    	if(SufficientAssignment.good(rm,a) == false){
    		addMessage("Insufficient assignment");
    		return false;
    	}
    }
    
    return true;
  }
}
