/*
 * Fills startBand samples by copying the signal dataLen samples back, scaled by a gain capped at
 * 0.99. It reports that gain in ltmp[1] with ltmp[0] and ltmp[2] zeroed, and returns dataLen.
 */
package unnamed;

public final class FadeEffect extends Predictor  {
   public final int apply(float[] buf, int ofs, int dataLen, float residue, int startBand,
                       float[] ltmp, BitReader codec, int codewords,
                       int codewordLen, float maxValue) {
      if(residue > 0.99f) {
         residue = 0.99f;
      }

      // repeat the samples one period back, scaled by the gain
      for(int i = 0; i < startBand ;i++) {
         // Reads from ofs - dataLen onward, so the buffer must hold at least dataLen earlier
         // samples before ofs.
         buf[ofs+i] = buf[ofs+i-dataLen] * residue;
      }

      ltmp[2] = 0.0f;
      ltmp[0] = 0.0f;

      ltmp[1] = residue;

      return dataLen;
   }
}
