/*
 * Turns text into the gen data types in two phases: the constructor reads the whole stream and
 * records every token with its line number, then the recursive-descent methods walk those tokens
 * through the shared cursor pos. Each parse method elsewhere builds one Parser, calls a single
 * top-level method and then end(), so an instance serves a single file. Bracketed lists are read
 * until their closing token, with each element appended so file order is kept. The static list
 * helper is used by print methods to write the bracketed form the readers expect.
 */
package gen;

import edu.neu.ccs.demeterf.demfgen.lib.List;
import edu.neu.ccs.demeterf.demfgen.lib.None;
import edu.neu.ccs.demeterf.demfgen.lib.Option;
import edu.neu.ccs.demeterf.demfgen.lib.Some;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.StringJoiner;
import java.util.function.Function;

/**
 * Reads the file syntax of package gen: a tokenizer, then one method per non-terminal.
 * The characters [ ] ( ) : = are tokens of their own; any other run of non-whitespace
 * characters is a word. Errors are ParseExceptions whose message names the file kind, the
 * line, what was expected and the token found; their error offset is the line number.
 */
class Parser {
    /**
     * Each of these characters is always a one-character token, even inside a run: a=1 splits into
     * a, = and 1.
     */
    static final String SPECIAL = "[]():=";

    final String what;
    /**
     * toks and lines run in parallel, with lines.get(k) holding the line on which toks.get(k)
     * starts.
     */
    final ArrayList<String> toks = new ArrayList<String>();
    final ArrayList<Integer> lines = new ArrayList<Integer>();
    /**
     * Index of the next unread token; each method advances it past what it consumes, and error
     * reports the token found at it.
     */
    int pos = 0;

    /** Reads all of in (UTF-8), closes it and splits it into tokens; what names the file kind. */
    Parser(InputStream in, String what) throws IOException {
        this.what = what;
        String text;
        // try-with-resources closes the stream even when reading fails.
        try (InputStream i = in) {
            text = new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
        int line = 1;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // Newlines are tested before general whitespace so the line count stays right; a \r\n
            // ending counts once, because \r is skipped as whitespace.
            if (c == '\n') {
                line++;
                i++;
            } else if (Character.isWhitespace(c)) {
                i++;
            } else if (SPECIAL.indexOf(c) >= 0) {
                toks.add(String.valueOf(c));
                lines.add(line);
                i++;
            } else {
                // A word runs until whitespace or a special character, e.g. "player1[" gives
                // player1 then [.
                int j = i;
                while (j < text.length() && !Character.isWhitespace(text.charAt(j))
                        && SPECIAL.indexOf(text.charAt(j)) < 0)
                    j++;
                toks.add(text.substring(i, j));
                lines.add(line);
                i = j;
            }
        }
    }

    /** The items printed by f, separated by spaces, in square brackets. */
    static <X> String list(Iterable<X> xs, Function<X, String> f) {
        // An empty iterable prints as [], which every list reader here accepts.
        StringJoiner j = new StringJoiner(" ", "[", "]");
        for (X x : xs) j.add(f.apply(x));
        return j.toString();
    }

    // ---- tokens

    ParseException error(String expected) {
        int line = pos < toks.size() ? lines.get(pos) : lines.isEmpty() ? 1 : lines.get(lines.size() - 1);
        String found = pos < toks.size() ? "'" + toks.get(pos) + "'" : "end of input";
        return new ParseException(what + ": line " + line + ": expected " + expected + " but found " + found, line);
    }

    boolean at(String t) {
        // At end of input this answers false, so a loop like while (!at("]")) keeps going and the
        // element method then throws; a missing ']' is therefore reported as the missing element.
        return pos < toks.size() && toks.get(pos).equals(t);
    }

    void expect(String t) throws ParseException {
        if (!at(t)) throw error("'" + t + "'");
        pos++;
    }

    /** Requires that all tokens have been read. */
    void end() throws ParseException {
        if (pos < toks.size()) throw error("end of input");
    }

    String word(String expected) throws ParseException {
        // Only special-character tokens are rejected, so keywords such as quality or buyer are
        // still accepted as names.
        if (pos >= toks.size() || SPECIAL.contains(toks.get(pos))) throw error(expected);
        return toks.get(pos++);
    }

    int integer(String expected) throws ParseException {
        // Values outside int range fail just like non-numbers, e.g. 3000000000.
        return num(expected, Integer::parseInt);
    }

    long lng(String expected) throws ParseException {
        return num(expected, Long::parseLong);
    }

    double number(String expected) throws ParseException {
        // Double.parseDouble also accepts forms such as NaN, Infinity or 2.5d.
        return num(expected, Double::parseDouble);
    }

    /** The next token read as a number by read, or an error naming what was expected. */
    <N> N num(String expected, Function<String, N> read) throws ParseException {
        try {
            // At end of input an empty string is passed to read; the Integer, Long and Double
            // parsers throw NumberFormatException for it, so the same expected-value error
            // results.
            N v = read.apply(pos < toks.size() ? toks.get(pos) : "");
            // pos moves only after a successful read, so an error points at the offending token.
            pos++;
            return v;
        } catch (NumberFormatException e) {
            throw error(expected);
        }
    }

    // ---- non-terminals

    Players players() throws ParseException {
        expect("players");
        expect("[");
        List<Player> ps = List.create();
        while (!at("]")) ps = ps.append(player());
        expect("]");
        return new Players(ps);
    }

    Player player() throws ParseException {
        expect("player");
        // The id comes first and the name must follow as a single word, e.g. player 2 p2.
        PlayerID id = new PlayerID(integer("a player id (integer)"));
        return new Player(id, word("a player name"));
    }

    Accounts accounts() throws ParseException {
        expect("accounts");
        expect("[");
        List<Pair<PlayerID, Double>> as = List.create();
        while (!at("]")) {
            // Each entry reads id : balance, e.g. 3 : 12.5; the tokenizer splits 3:12.5 the same
            // way, and duplicate ids are kept as separate entries.
            PlayerID id = new PlayerID(integer("a player id (integer) or ']'"));
            expect(":");
            as = as.append(new Pair<PlayerID, Double>(id, number("a balance (number)")));
        }
        expect("]");
        return new Accounts(as);
    }

    Config config() throws ParseException {
        expect("config");
        expect("[");
        // Each keyword must appear in exactly this order; a missing or reordered entry fails at
        // the first expect that does not match.
        expect("Rounds");
        int rounds = integer("an integer after Rounds");
        expect("Money");
        double money = number("a number after Money");
        expect("Time");
        long time = lng("an integer after Time");
        expect("MaxRawMaterialLen");
        int maxRaw = integer("an integer after MaxRawMaterialLen");
        expect("MPD");
        double mpd = number("a number after MPD");
        expect("MaxCreates");
        int maxCreates = integer("an integer after MaxCreates");
        expect("]");
        return new Config(rounds, money, time, maxRaw, mpd, maxCreates);
    }

    Store store() throws ParseException {
        expect("store");
        expect("[");
        List<Pair<PlayerID, PlayerStore>> ss = List.create();
        while (!at("]")) {
            PlayerID id = new PlayerID(integer("a player id (integer) or ']'"));
            expect(":");
            // Each store entry reads id : forsale[...] bought[...].
            ss = ss.append(new Pair<PlayerID, PlayerStore>(id, playerStore()));
        }
        expect("]");
        return new Store(ss);
    }

    PlayerStore playerStore() throws ParseException {
        // forsale and bought must both appear, in that order, even when their lists are empty.
        expect("forsale");
        List<Derivative> forSale = derivatives();
        expect("bought");
        return new PlayerStore(forSale, derivatives());
    }

    List<Derivative> derivatives() throws ParseException {
        expect("[");
        List<Derivative> ds = List.create();
        while (!at("]")) ds = ds.append(derivative());
        expect("]");
        return ds;
    }

    Derivative derivative() throws ParseException {
        expect("derivative");
        String name = word("a derivative name");
        PlayerID seller = new PlayerID(integer("a seller id (integer)"));
        Price price = new Price(number("a price (number)"));
        Type type = type();
        Option<PlayerID> buyer = new None<PlayerID>();
        Option<RawMaterial> raw = new None<RawMaterial>();
        Option<FinishedProduct> finished = new None<FinishedProduct>();
        // The optional parts are checked in a fixed order, so raw before buyer leaves buyer unread
        // and the next derivative() call fails on it.
        if (at("buyer")) {
            // Skips the keyword that at() has already matched.
            pos++;
            buyer = new Some<PlayerID>(new PlayerID(integer("a buyer id (integer)")));
        }
        if (at("raw")) {
            pos++;
            raw = new Some<RawMaterial>(rawMaterial());
        }
        if (at("finished")) {
            pos++;
            finished = new Some<FinishedProduct>(finishedProduct());
        }
        return new Derivative(name, seller, price, type, buyer, raw, finished);
    }

    Type type() throws ParseException {
        Kind kind;
        if (at("classic")) kind = new Classic();
        else if (at("secret")) kind = new Secret();
        else throw error("'classic' or 'secret'");
        // The kind keyword is consumed only after matching, so the error above names both choices.
        pos++;
        expect("[");
        List<TypeInstance> is = List.create();
        while (!at("]")) is = is.append(new TypeInstance(new RelationNr(integer("a relation number (integer) or ']'"))));
        expect("]");
        return new Type(kind, is);
    }

    RawMaterial rawMaterial() throws ParseException {
        expect("rawmaterial");
        expect("[");
        List<Constraint> cs = List.create();
        while (!at("]")) cs = cs.append(constraint());
        expect("]");
        Option<SecretOfRawMaterial> secret = new None<SecretOfRawMaterial>();
        // The secret part is recognised by its keyword, which secret() then consumes itself.
        if (at("secret")) secret = new Some<SecretOfRawMaterial>(secret());
        return new RawMaterial(new RawMaterialInstance(cs, secret));
    }

    Constraint constraint() throws ParseException {
        // The message offers ']' because the calling loop would have stopped there.
        RelationNr r = new RelationNr(integer("a relation number (integer) or ']'"));
        expect("(");
        List<Variable> vs = List.create();
        while (!at(")")) vs = vs.append(new Variable(word("a variable name or ')'")));
        expect(")");
        return new Constraint(r, vs);
    }

    SecretOfRawMaterial secret() throws ParseException {
        expect("secret");
        Option<Assignment> assign = new None<Assignment>();
        // The assignment is optional but the quality is required, e.g. secret quality 0.8 or
        // secret assignment[a=1] quality 0.8.
        if (at("assignment")) assign = new Some<Assignment>(assignment());
        expect("quality");
        return new SecretOfRawMaterial(assign, new Quality(number("a quality (number)")));
    }

    Assignment assignment() throws ParseException {
        expect("assignment");
        expect("[");
        List<Literal> ls = List.create();
        while (!at("]")) ls = ls.append(literal());
        expect("]");
        return new Assignment(ls);
    }

    Literal literal() throws ParseException {
        Variable v = new Variable(word("a variable name or ']'"));
        expect("=");
        boolean value;
        // Only the exact tokens 0 and 1 count; true, 01 or 1.0 are rejected.
        if (at("0")) value = false;
        else if (at("1")) value = true;
        else throw error("'0' or '1'");
        pos++;
        return new Literal(v, value);
    }

    FinishedProduct finishedProduct() throws ParseException {
        Assignment a = assignment();
        expect("quality");
        return new FinishedProduct(new IntermediateProduct(a), new Quality(number("a quality (number)")));
    }

    /**
     * The leading keyword picks the transaction kind; the error lists ']' since the loop in
     * playerTransaction stops there.
     */
    Transaction transaction() throws ParseException {
        if (at("buy")) {
            pos++;
            return new BuyTrans(word("a derivative name"));
        } else if (at("create")) {
            pos++;
            String name = word("a derivative name");
            Price price = new Price(number("a price (number)"));
            return new CreateTrans(name, price, type());
        } else if (at("deliver")) {
            pos++;
            String name = word("a derivative name");
            return new DeliverTrans(name, rawMaterial());
        } else if (at("finish")) {
            pos++;
            String name = word("a derivative name");
            return new FinishTrans(name, finishedProduct());
        } else if (at("reoffer")) {
            pos++;
            String name = word("a derivative name");
            return new ReofferTrans(name, new Price(number("a price (number)")));
        }
        throw error("'buy', 'create', 'deliver', 'finish', 'reoffer' or ']'");
    }

    PlayerTransaction playerTransaction() throws ParseException {
        // A turn starts with the same player line a players file uses, e.g. player 2 p2
        // transactions[...].
        Player p = player();
        expect("transactions");
        expect("[");
        List<Transaction> ts = List.create();
        while (!at("]")) ts = ts.append(transaction());
        expect("]");
        return new PlayerTransaction(p, ts);
    }

    Round round() throws ParseException {
        expect("round");
        // The round number is stored as read; nothing here compares it with the round's position.
        int num = integer("a round number (integer)");
        expect("[");
        List<PlayerTransaction> ps = List.create();
        while (!at("]")) ps = ps.append(playerTransaction());
        expect("]");
        return new Round(num, ps);
    }

    History history() throws ParseException {
        expect("history");
        expect("[");
        List<Round> rs = List.create();
        while (!at("]")) rs = rs.append(round());
        expect("]");
        return new History(rs);
    }
}
