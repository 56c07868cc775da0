/*
 * Holds one connection to a card in a given reader and sends APDUs and reader control commands
 * over it. Construction connects at once. initialize closes any earlier connection, connects with
 * the stored protocol, optionally takes exclusive access and fetches the basic channel; reset and
 * transmit both call it to reconnect. The public card and channel fields are replaced on each
 * reconnect.
 */
package norverix.akis.cif.functions;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import norverix.akis.cif.akisExceptions.AkisCardException;

public class CommandTransmitterPCSC implements ICommandTransmitter
{
	public Card card = null;
	public CardChannel channel;
	private final CardTerminal cardTerminal;
	private final boolean exclusive;
	private String protocol = "*";

	public CommandTransmitterPCSC(CardTerminal cardTerminal, boolean exclusive) throws AkisCardException
	{
		this(cardTerminal, exclusive, "*");
	}

	public CommandTransmitterPCSC(CardTerminal cardTerminal, boolean exclusive, String protocol) throws AkisCardException
	{
		this.cardTerminal = cardTerminal;
		this.exclusive = exclusive;
		this.protocol = protocol;

		// channel is always null at this point, so every constructed object is either connected or
		// has thrown AkisCardException.
		if (channel == null)
		{
			initialize();
		}
	}

	private void initialize() throws AkisCardException
	{
		// Releases the previous card, if there is one, before a new connect replaces card and
		// channel.
		closeCardTerminal();

		try
		{
			card = cardTerminal.connect(protocol);

			if (exclusive)
				card.beginExclusive();
			channel = card.getBasicChannel();
		}
		catch (CardException ex)
		{
			throw new AkisCardException(ex);
		}
	}

	public void reset() throws AkisCardException
	{
		reset(protocol);
	}

	/**
	 * Stores the new protocol for later reconnects, then reconnects and reads the ATR, whose value
	 * is discarded.
	 */
	public void reset(String newProtocol) throws AkisCardException
	{
		protocol = newProtocol;
		initialize();
		this.atr();
	}

	public void closeCardTerminal()
	{
		if (card == null)
			return;
		if (exclusive)
		{
			try
			{
				card.endExclusive();
			}
			catch (CardException e)
			{
			}
		}
		try
		{
			// false leaves the card unreset on disconnect; failures here are ignored, so closing
			// never throws.
			card.disconnect(false);
		}
		catch (CardException e)
		{
		}
	}

	private boolean checkVersionForReset()
	{
		String vendor = System.getProperty("java.vendor");
		String version = System.getProperty("java.version");

		if ("Oracle Corporation".equalsIgnoreCase(vendor))
		{
			if (version.isEmpty())
				return true;
			// For example "1.8.0_25" splits into 1, 8, 0, 25 and returns true, and "1.7.0_80"
			// returns false. "11.0.2" has only three parts and returns true.
			String[] javaVer = version.split("\\.|_|\\+");
			if (javaVer.length < 4)
				return true;

			int prefix = Integer.parseInt(javaVer[0]);
			int major = Integer.parseInt(javaVer[1]);
			int update = Integer.parseInt(javaVer[3]);

			if (prefix > 1)
				return true;

			if (major == 7 && update >= 72)
				return false;
			if (major == 8 && update >= 20)
				return true;
		}
		return false;
	}

	@Override public byte[] control(byte[] apdu) throws AkisCardException
	{
		byte[] response;
		String OS = System.getProperty("os.name").toLowerCase();
		try
		{
			// macOS gets one control code, while Windows and every other system share another.
			if (OS.indexOf("mac") >= 0)
			{
				response = card.transmitControlCommand(1107299331, apdu);
			}
			else if (OS.indexOf("win") >= 0)
			{
				response = card.transmitControlCommand(3223564, apdu);
			}
			else
			{
				response = card.transmitControlCommand(3223564, apdu);
			}
		}
		catch (CardException e)
		{
			throw new AkisCardException(e);
		}
		return response;
	}

	public ResponseAPDU transmit(CommandAPDU apdu) throws AkisCardException
	{
		try
		{
			return channel.transmit(apdu);
		}
		catch (CardException ex)
		{
			// Only a removed or reset card, matched by the exact exception message, leads to one
			// reconnect and a single retry. If the card is gone or the retry fails, the first
			// exception is rethrown wrapped.
			if ("sun.security.smartcardio.PCSCException: SCARD_W_REMOVED_CARD".equals(ex.getMessage())
					|| "sun.security.smartcardio.PCSCException: SCARD_W_RESET_CARD".equals(ex.getMessage()))
			{
				try
				{
					if (!cardTerminal.isCardPresent())
					{
						throw new AkisCardException(ex);
					}
				}
				catch (CardException exx)
				{
					throw new AkisCardException(exx);
				}
				if (exclusive)
				{
					try
					{
						card.endExclusive();
					}
					catch (CardException e)
					{
					}
				}

				initialize();

				try
				{
					return channel.transmit(apdu);
				}
				catch (CardException e)
				{
					throw new AkisCardException(ex);
				}
			}
			else
				throw new AkisCardException(ex);
		}
	}

	@Override public int getCommandBufferSize()
	{
		return 244;
	}

	@Override public ATR atr() throws AkisCardException
	{
		return card.getATR();
	}
}
