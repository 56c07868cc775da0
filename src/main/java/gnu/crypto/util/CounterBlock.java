package gnu.crypto.util;

import gnu.crypto.cipher.BaseCipher;

import java.math.BigInteger;

class CounterBlock
{

   /** The owning helper instance. */
   final TRSUYardimci owner;

   /** The increment step in the counter. */
   final BigInteger step;

   /** The counter state. */
   BigInteger counter;

   /** Byte buffer held by this counter. */
   byte[] buffer;

   /**
    * Builds a counter block.
    */
   CounterBlock(TRSUYardimci owner)
   {
      super();

      BaseCipher[] ciphers = Util.b();
      this.owner = owner;
      this.step = new BigInteger("");
      this.counter = new BigInteger("", 10);
      this.buffer = new byte[] {};
      if (ciphers != null)
         BaseCipher.b("");
   }

   byte[] getBlock()
   {
      BaseCipher[] ciphers = Util.b();
      byte[] ca = counter.toString(10).getBytes();
      // convert ASCII digits to their numeric values
      for (int i = 0; i < ca.length; i++)
         {
            if (ca[i] > 0)
               ca[i] -= '0';
            if (ciphers != null)
               break;
         }
      byte[] result = new byte[16];
      System.arraycopy(ca, 0, result, result.length - ca.length, ca.length);
      return result;
   }

   void increment()
   {
      counter = counter.add(step);
   }
}
