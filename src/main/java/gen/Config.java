/*
 * Holds the game settings read from a config block, with each value following its keyword. print
 * writes the entries in the order config() expects, so its output parses back. Equality compares
 * the doubles with Double.compare, so two NaN values count as equal and 0.0 differs from -0.0,
 * which agrees with the boxed values that Objects.hash uses.
 */
package gen;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Objects;

public class Config {
    public int Rounds;
    public double Money;
    /** Milliseconds a player's turn may take. */
    public long Time;
    public int MaxRawMaterialLen;
    public double MPD;
    public int MaxCreates;

    public Config(int Rounds, double Money, long Time, int MaxRawMaterialLen, double MPD, int MaxCreates) {
        this.Rounds = Rounds;
        this.Money = Money;
        // Read with lng, so values beyond int range are accepted.
        this.Time = Time;
        this.MaxRawMaterialLen = MaxRawMaterialLen;
        this.MPD = MPD;
        this.MaxCreates = MaxCreates;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Config)) return false;
        Config c = (Config) o;
        return Rounds == c.Rounds && Double.compare(Money, c.Money) == 0 && Time == c.Time
            && MaxRawMaterialLen == c.MaxRawMaterialLen && Double.compare(MPD, c.MPD) == 0
            && MaxCreates == c.MaxCreates;
    }

    public int hashCode() {
        return Objects.hash(Rounds, Money, Time, MaxRawMaterialLen, MPD, MaxCreates);
    }

    public String print() {
        return "config[\n"
            + "Rounds " + Integer.toString(Rounds) + "\n"
            + "Money " + Double.toString(Money) + "\n"
            + "Time " + Long.toString(Time) + "\n"
            + "MaxRawMaterialLen " + Integer.toString(MaxRawMaterialLen) + "\n"
            + "MPD " + Double.toString(MPD) + "\n"
            + "MaxCreates " + Integer.toString(MaxCreates) + "\n"
            + "]";
    }

    /** Reads a whole Config file and closes the stream. */
    public static Config parse(InputStream in) throws IOException, ParseException {
        Parser p = new Parser(in, "Config");
        // config() requires every keyword in exactly the printed order, and end() rejects anything
        // after the closing bracket.
        Config r = p.config();
        p.end();
        return r;
    }
}
