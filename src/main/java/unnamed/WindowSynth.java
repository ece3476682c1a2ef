/*
 * Fills the first offset entries with the ramp 0.25, 0.5, 0.75 and so on, then adds three
 * code-selected table rows. Ten values from FIRST_TABLE go into entries 0 to 9, then five each
 * from LOW_TABLE and HIGH_TABLE into entries 0 to 4 and 5 to 9.
 */
package unnamed;

public final class WindowSynth extends FloatSynth {
   public final void synthesize(float[] dst,int offset,BitReader codec) {
      for(int i = 0; i < offset; i++) {
         dst[i]=0.25f * i + 0.25f;
      }
      mixTable(dst,FIRST_TABLE,codec,0.0039062f,10,0);
      mixTable(dst,LOW_TABLE,codec,0.0019531f,5,0);
      mixTable(dst,HIGH_TABLE,codec,0.0019531f,5,5);
   }
}
