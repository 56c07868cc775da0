/*
 * Reports smart card reader state to registered listeners from one background thread, which starts
 * when the class is loaded. After each change the default terminal factory reports, it calls every
 * listener once per terminal in the order removal, absent, insertion, present. Listeners are kept
 * in a static copy-on-write list, so other threads can add or remove them while a notification
 * pass runs.
 */
package norverix.akis.cif.functions;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;

public class CardEventGenerator
{
	private static List<SmartCardEventListener> listeners = new CopyOnWriteArrayList<SmartCardEventListener>();

	static
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				CardTerminals terminals = TerminalFactory.getDefault().terminals();

				try
				{
					// The loop ends only when a CardException escapes it; the empty catch below
					// then lets the thread finish, and no more events are sent.
					while (true)
					{
						terminals.waitForChange();
						List<CardTerminal> list = terminals.list(CardTerminals.State.CARD_REMOVAL);

						for (CardTerminal cardTerminal : list)
						{
							for (SmartCardEventListener listener : listeners)
							{
								listener.cardRemoved(cardTerminal);
							}
						}

						list = terminals.list(CardTerminals.State.CARD_ABSENT);

						for (CardTerminal cardTerminal : list)
						{
							for (SmartCardEventListener listener : listeners)
							{
								listener.cardAbsent(cardTerminal);
							}
						}

						list = terminals.list(CardTerminals.State.CARD_INSERTION);

						for (CardTerminal cardTerminal : list)
						{
							for (SmartCardEventListener listener : listeners)
							{
								listener.cardInserted(cardTerminal);
							}
						}

						list = terminals.list(CardTerminals.State.CARD_PRESENT);

						for (CardTerminal cardTerminal : list)
						{
							for (SmartCardEventListener listener : listeners)
							{
								listener.cardPresent(cardTerminal);
							}
						}
					}
				}
				catch (CardException e)
				{
				}
			}
		}).start();
	}

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private CardEventGenerator()
	{

	}

	public static void addEventListener(SmartCardEventListener listener)
	{
		listeners.add(listener);
	}

	public static void removeEventListener(SmartCardEventListener listener)
	{
		listeners.remove(listener);
	}
}
