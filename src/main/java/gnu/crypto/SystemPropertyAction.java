package gnu.crypto;

import java.security.PrivilegedAction;

class SystemPropertyAction implements PrivilegedAction
{

  // Constants and variables
  // -------------------------------------------------------------------------

  /** The name of the system property read by this action. */
  private static final String NAME;
  static { char[] c = "".toCharArray(); int z = c.length, i = 0, k; if (z <= 1 || z > i) { do { switch (i % 7) { case 0: k = 0x68; break; case 1: k = 0x45; break; case 2: k = 0x73; break; case 3: k = 0x15; break; case 4: k = 0x30; break; case 5: k = 0x74; break; default: k = 0x0C; } c[i] ^= k ^ 0x67; } while (z > ++i); } NAME = new String(c).intern(); }

  /** The owning properties. */
  final Properties p;

  // Constructor(s)
  // -------------------------------------------------------------------------

  SystemPropertyAction(Properties source)
  {
    p = source;
  }

  // PrivilegedAction interface implementation -----------------------------

  @Override
  public Object run()
  {
    return System.getProperty(NAME);
  }
}
