package unnamed;

public final class LspConverter
{

	private float work[];

	public LspConverter()
	{
		work = new float[42];
	}

	/**
	 * lpc needs 2 * (frameSize / 2) entries and lps frameSize + 1
	 */
	public final void lpcToLsp(float lpc[], float lps[], int frameSize)
	{
		int i = 0;
		int i1 = 0;
		// The highest work index used is 4 * lspPairs + 1, so the 42-entry array allows at most 10
		// pairs. For frameSize 10 there are 5 pairs, 22 cleared entries and 11 outputs
		int lspPairs = frameSize / 2; // number of LSP pairs

		for (int j2 = 0; j2 < (lspPairs << 2) + 2; j2++)
		{
			work[j2] = 0.0F;
		}

		float p = 1.0F;
		float q = 1.0F;
		for (int k2 = 0; k2 <= frameSize; k2++)
		{
			int lpcIdx = 0;
			for (int m = 0; m < lspPairs; lpcIdx += 2)
			{
				int o2;
				int p2;
				i1 = (p2 = (o2 = (i = m << 2) + 1) + 1) + 1;
				float r2 = p - (2.0F * lpc[lpcIdx] * work[i]) + work[o2];
				float s2 = q - (2.0F * lpc[lpcIdx + 1] * work[p2]) + work[i1];
				work[o2] = work[i];
				work[i1] = work[p2];
				work[i] = p;
				work[p2] = q;
				p = r2;
				q = s2;
				m++;
			}

			lps[k2] = 0.5F * ((p + work[i1 + 1] + (q - work[i1 + 2])));
			work[i1 + 1] = p;
			work[i1 + 2] = q;
			// p and q start at 1 only for the first output, then stay 0
			p = 0.0F;
			q = 0.0F;
		}
	}

	/**
	 * Adjusts lsp in place; nLsfBins must be at least 1. Example: neighbours 0.5 and 0.501 make
	 * the second 0.502
	 */
	public static void enforceLspSpacing(float lsp[], int nLsfBins)
	{
		float spacing = 0.002F;
		float maxFreq = 3.1395926F;

		// Keep the first bin at least one spacing above 0
		if (lsp[0] < spacing) lsp[0] = spacing;

		// Clamp the last bin to maxFreq
		if (lsp[nLsfBins - 1] > maxFreq) lsp[nLsfBins - 1] = maxFreq;

		for (int i = 1; i < nLsfBins - 1; i++)
		{
			// Keep each bin at least one spacing above its predecessor
			if (lsp[i] < (lsp[i - 1] + spacing)) lsp[i] = lsp[i - 1] + spacing;
			// Pull a bin that crowds its successor back toward the midpoint
			if (lsp[i] > (lsp[i + 1] - spacing)) lsp[i] = 0.5F * (lsp[i] + lsp[i + 1] - spacing);
		}
	}
}
