/*
 * Wraps one PC/SC card terminal as an ICommandTransmitter. The constructor connects at once, and
 * transmit, control and atr all work through the card and basic channel that connectCard stores.
 * If a transmit fails with one of a few specific exception messages while the card is still in the
 * reader, the connection is rebuilt and the command is sent once more. closeCardTerminal releases
 * the exclusive lock and disconnects; whether that disconnect resets the card depends on two
 * system properties checked in shouldReset. The protocol, property names and messages all come
 * from the constants array built in the static initializer.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

public class CommandTransmitterPCSC implements ICommandTransmitter {
    /**
     * Null until the first connection; closeCardTerminal treats null as nothing to close.
     */
    public Card                        card;
    /**
     * Replaced by connectCard on every reconnect, including the retry inside transmit.
     */
    public CardChannel                 channel;
    private final CardTerminal         terminal;
    private final boolean              exclusive;
    Thread                             thread;
    /**
     * Eleven strings stored in slot order 0 to 10 by the static initializer and read by index in
     * the methods below.
     */
    private static final String[]      constants;
    
    static {
        final String[] decoded = new String[11];
        String encoded = "";
        int state = -1;
        int index = 0;
        // Each pass XORs every character of the current string with a key chosen by its position,
        // interns the result and stores it at index. The state switch then picks the next slot:
        // the default branch fills slot 0, states 0 to 8 fill slots 1 to 9, and state 9 fills slot
        // 10 and ends the loop.
        decodeAll:
        while (true) {
            final String tempConstant = encoded;
            final char[] toArray = tempConstant.toCharArray();
            final int length = toArray.length;
            int i = 0;
            boolean pending = length <= 1;
            while (true) {
                while (pending) {
                    int j = i;
                    do {
                        final char c = toArray[i];
                        char c2 = '\0';
                        // The key repeats every five characters, so positions 0 and 5 are XORed
                        // with the same char.
                        switch (j % 5) {
                            case 0: {
                                c2 = 't';
                                break;
                            }
                            case 1: {
                                c2 = '=';
                                break;
                            }
                            case 2: {
                                c2 = '2';
                                break;
                            }
                            case 3: {
                                c2 = ' ';
                                break;
                            }
                            default: {
                                c2 = '\u0019';
                                break;
                            }
                        }
                        toArray[i] = (char)(c ^ c2);
                        ++j;
                    } while (length == 0);
                    i = j;
                    pending = false;
                }
                if (length <= i) {
                    break;
                }
                pending = true;
            }
            final String string = new String(toArray);
            final String intern = string.intern();
            switch (state) {
                case 0: {
                    decoded[index] = intern;
                    encoded = "";
                    index = 2;
                    state = 1;
                    continue;
                }
                case 1: {
                    decoded[index] = intern;
                    encoded = "";
                    index = 3;
                    state = 2;
                    continue;
                }
                case 2: {
                    decoded[index] = intern;
                    encoded = "";
                    index = 4;
                    state = 3;
                    continue;
                }
                case 3: {
                    decoded[index] = intern;
                    encoded = "";
                    index = 5;
                    state = 4;
                    continue;
                }
                case 4: {
                    decoded[index] = intern;
                    encoded = "";
                    index = 6;
                    state = 5;
                    continue;
                }
                case 5: {
                    decoded[index] = intern;
                    encoded = "";
                    index = 7;
                    state = 6;
                    continue;
                }
                case 6: {
                    decoded[index] = intern;
                    encoded = "";
                    index = 8;
                    state = 7;
                    continue;
                }
                case 7: {
                    decoded[index] = intern;
                    encoded = "";
                    index = 9;
                    state = 8;
                    continue;
                }
                case 8: {
                    decoded[index] = intern;
                    index = 10;
                    encoded = "";
                    state = 9;
                    continue;
                }
                case 9: {
                    decoded[index] = intern;
                    break decodeAll;
                }
                default: {
                    decoded[index] = intern;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
                }
            }
        }
        constants = decoded;
    }
    
    /**
     * channel is always null on a new object, so construction always connects, and any
     * CardException from that escapes the constructor.
     */
    public CommandTransmitterPCSC(final CardTerminal terminal, final boolean exclusive) throws CardException {
        this.terminal = terminal;
        this.exclusive = exclusive;
        if (this.channel == null) {
            this.connectCard();
        }
    }
    
    /**
     * Closes any previous card first, so a second call acts as a reconnect. channel is replaced
     * only after connect and, when exclusive, beginExclusive have both succeeded.
     */
    private void connectCard() throws CardException {
        try {
            this.closeCardTerminal();
            this.card = this.terminal.connect(CommandTransmitterPCSC.constants[0]);
            if (this.exclusive) {
                this.card.beginExclusive();
            }
        }
        catch (CardException t) {
            throw t;
        }
        this.channel = this.card.getBasicChannel();
    }
    
    /**
     * Returns false unless the first property equals constants[7] ignoring case. An empty second
     * property, or one that splits into fewer than four parts, means reset. Otherwise parts 0, 1
     * and 3 are parsed as integers.
     */
    private boolean shouldReset() {
        final String property = System.getProperty(CommandTransmitterPCSC.constants[9]);
        final String property2 = System.getProperty(CommandTransmitterPCSC.constants[8]);
        try {
            if (!CommandTransmitterPCSC.constants[7].equalsIgnoreCase(property)) {
                return false;
            }
            if (property2.isEmpty()) {
                return true;
            }
        }
        catch (IllegalStateException t) {
            throw t;
        }
        final String[] split = property2.split(CommandTransmitterPCSC.constants[10]);
        if (split.length < 4) {
            return true;
        }
        final int value = Integer.parseInt(split[0]);
        final int value2 = Integer.parseInt(split[1]);
        final int value3 = Integer.parseInt(split[3]);
        // For parts 1,7,0,80: the first part is not above 1, the second is 7 and the fourth is at
        // least 72, so the result is false. For 1,8,0,25 the last line gives true, and for
        // 1,6,0,45 it gives false.
        if (value > 1) {
            return true;
        }
        if (value2 == 7 && value3 >= 72) {
            return false;
        }
        return value2 == 8 && value3 >= 20;
    }
    
    @Override
    public ATR atr() {
        return this.card.getATR();
    }
    
    @Override
    public void closeCardTerminal() {
        // Failures from endExclusive and disconnect are swallowed, so closing is best effort and
        // never throws a CardException. The card field keeps its old value afterwards.
        if (this.card == null) {
            return;
        }
        if (this.exclusive) {
            try {
                this.card.endExclusive();
            }
            catch (CardException ignored) {}
        }
        try {
            this.card.disconnect(this.shouldReset());
        }
        catch (CardException ignored) {}
    }
    
    @Override
    public byte[] control(final byte[] indata) throws Exception {
        // If the lowercased property contains constants[5], the first control code is used;
        // otherwise the second is used. Both numbers are passed to transmitControlCommand
        // unchanged.
        final String lowerCase = System.getProperty(CommandTransmitterPCSC.constants[6]).toLowerCase();
        try {
            if (lowerCase.indexOf(CommandTransmitterPCSC.constants[5]) >= 0) {
                return this.card.transmitControlCommand(1107299331, indata);
            }
            // Both remaining cases use the same control code.
            if (lowerCase.indexOf(CommandTransmitterPCSC.constants[4]) >= 0) {
                return this.card.transmitControlCommand(3223564, indata);
            }
            return this.card.transmitControlCommand(3223564, indata);
        }
        catch (CardException t) {
            throw t;
        }
        catch (Exception t) {
            throw t;
        }
        catch (Throwable t) {
            throw new CardException(t);
        }
    }
    
    @Override
    public int getCommandBufferSize() {
        // A fixed value that does not depend on the terminal or the card.
        return 244;
    }
    
    @Override
    public ResponseAPDU transmit(final CommandAPDU capdu) throws CardException {
        try {
            return this.channel.transmit(capdu);
        }
        catch (CardException e) {
            // Only this exact message can lead to a retry. Any other CardException, or this one
            // once the card has left the reader, is rethrown.
            if (!CommandTransmitterPCSC.constants[3].equals(e.getMessage())) {
                throw e;
            }
            if (!this.terminal.isCardPresent()) {
                throw e;
            }
            if (this.exclusive) {
                try {
                    this.card.endExclusive();
                }
                catch (CardException ignored) {}
            }
        }
        catch (IllegalStateException e) {
            // Either of these two exact messages qualifies. As in the branch above, the exclusive
            // lock is released without raising any error before the reconnect.
            if (!CommandTransmitterPCSC.constants[2].equals(e.getMessage())
                    && !CommandTransmitterPCSC.constants[1].equals(e.getMessage())) {
                throw e;
            }
            if (!this.terminal.isCardPresent()) {
                throw e;
            }
            if (this.exclusive) {
                try {
                    this.card.endExclusive();
                }
                catch (Exception ignored) {}
            }
        }
        // The card is still present: reconnect and retry once.
        this.connectCard();
        return this.channel.transmit(capdu);
    }
}
