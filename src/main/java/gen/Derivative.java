/*
 * A traded derivative: its name, seller, price and type, plus a buyer, delivered raw material and
 * finished product that are absent until set. The change methods return new Derivatives; buy,
 * deliver and finish each replace one optional part and keep every other field, while reoffer
 * starts over with none of them. print adds each optional part only when present, in the order
 * buyer, raw, finished, which is the only order Parser.derivative checks for them.
 */
package gen;

import edu.neu.ccs.demeterf.demfgen.lib.None;
import edu.neu.ccs.demeterf.demfgen.lib.Option;
import edu.neu.ccs.demeterf.demfgen.lib.Some;

import java.util.Objects;

public class Derivative {
    public String name;
    public PlayerID seller;
    public Price price;
    public Type type;
    public Option<PlayerID> optbuyer;
    public Option<RawMaterial> optraw;
    public Option<FinishedProduct> optfinished;

    public Derivative(String name, PlayerID seller, Price price, Type type, Option<PlayerID> optbuyer,
            Option<RawMaterial> optraw, Option<FinishedProduct> optfinished) {
        this.name = name;
        this.seller = seller;
        this.price = price;
        this.type = type;
        this.optbuyer = optbuyer;
        this.optraw = optraw;
        this.optfinished = optfinished;
    }

    /** A derivative without buyer, raw material or finished product. */
    public Derivative(String name, PlayerID seller, Price price, Type type) {
        this(name, seller, price, type, new None<PlayerID>(), new None<RawMaterial>(), new None<FinishedProduct>());
    }

    /** A copy of this derivative bought by buyer. */
    public Derivative buy(PlayerID buyer) {
        // optraw and optfinished carry over, so buying again replaces only the buyer.
        return new Derivative(name, seller, price, type, new Some<PlayerID>(buyer), optraw, optfinished);
    }

    /** A copy of this derivative that carries the delivered raw material. */
    public Derivative deliver(RawMaterial raw) {
        return new Derivative(name, seller, price, type, optbuyer, new Some<RawMaterial>(raw), optfinished);
    }

    /** A copy of this derivative that carries the finished product. */
    public Derivative finish(FinishedProduct finished) {
        return new Derivative(name, seller, price, type, optbuyer, optraw, new Some<FinishedProduct>(finished));
    }

    /** A new derivative of the same name and type, offered by seller at price. */
    public Derivative reoffer(PlayerID seller, Price price) {
        // Goes through the four-argument constructor, so buyer, raw material and finished product
        // are dropped; e.g. reoffering a finished derivative yields one with just name, type, the
        // new seller and the new price.
        return new Derivative(name, seller, price, type);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Derivative)) return false;
        Derivative d = (Derivative) o;
        // All seven fields take part, so two copies that differ only in buyer are unequal.
        return Objects.equals(name, d.name) && Objects.equals(seller, d.seller)
            && Objects.equals(price, d.price) && Objects.equals(type, d.type)
            && Objects.equals(optbuyer, d.optbuyer) && Objects.equals(optraw, d.optraw)
            && Objects.equals(optfinished, d.optfinished);
    }

    public int hashCode() {
        return Objects.hash(name, seller, price, type, optbuyer, optraw, optfinished);
    }

    public String print() {
        String s = "derivative " + name + " " + seller.print() + " " + price.print() + " " + type.print();
        // The keywords buyer, raw and finished mark which optional part follows, letting the
        // parser tell them apart when some are absent.
        if (optbuyer.isSome()) s += " buyer " + optbuyer.inner().print();
        if (optraw.isSome()) s += " raw " + optraw.inner().print();
        if (optfinished.isSome()) s += " finished " + optfinished.inner().print();
        return s;
    }
}
