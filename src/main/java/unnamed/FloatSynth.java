/*
 * Base class for synthesizers that fill a float array from a BitReader. mixTable reads a 6-bit row
 * index t and adds alpha times tab[t*len .. t*len+len-1] into dst starting at ofs.
 */
package unnamed;

public abstract class FloatSynth implements WindowTables {
   protected FloatSynth() {
   }

   public abstract void synthesize(float[] floats,int count,BitReader codec);

   protected static void mixTable(float[] dst,int[] tab,
                                  BitReader codec,
                                  float alpha,
                                  int len,int ofs) {
      int t=codec.readBits(6);
      for(int i=0;i<len;i++)
         dst[i+ofs]+=alpha*tab[t*len+i];
   }
}
