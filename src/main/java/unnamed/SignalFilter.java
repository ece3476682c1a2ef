package unnamed;

/**
 * recursive filter over pairs of coefficients;
 * the state keeps four values per pair plus two
 */

public final class SignalFilter
{
	/**
	 * writes n + 1 output values computed from the interleaved coefficients
	 */
	public final void filter( float[] theta , float[] out , int n )
	{

		// Output i needs state for 2 * n2 coefficients; with n = 10, n2 = 5, the loop clears 22
		// entries and reads theta[0..9].
		int j = 0;
		// The inputs start at 1 and are zeroed after the first output, so out holds the response
		// to a single unit pulse.
		float x0 = 1;
		float y0 = 1;
		int n2 = ( n / 2 );

		int shiftX;
		int iy1 = 0;

		//clear buffers

		for ( int i = 0 ; i < ( n2 << 2 ) + 2 ; i++ )
		{
			// Clearing on every call keeps calls independent; 42 entries cover at most n2 = 10,
			// that is n up to 21.
			state[ i ] = 0.0f;
		}

		int i;
		for ( i = 0 ; i <= n ; i++ )
		{
			for ( j = 0 , shiftX = 0 ; j < n2 ; j++ , shiftX += 4 )
			{
				int iRadians = shiftX + 1;
				int ix1 = iRadians + 1;
				iy1 = ix1 + 1;

				float x = x0 - 2 * theta[ j * 2 ] * state[ shiftX ] +
				          state[ iRadians ];
				float y = y0 - 2 * theta[ j * 2 + 1 ] * state[ ix1 ] +
				          state[ iy1 ];
				// Delay values shift only after x and y are computed from the old ones.
				state[ iRadians ] = state[ shiftX ];
				state[ iy1 ] = state[ ix1 ];
				state[ shiftX ] = x0;
				state[ ix1 ] = y0;
				x0 = x;
				y0 = y;
			}

			out[ i ] = .5f * ( x0 + state[ iy1 + 1 ] + ( y0 - state[ iy1 + 2 ] ) );
			state[ iy1 + 1 ] = x0;
			state[ iy1 + 2 ] = y0;
			x0 = 0f;
			y0 = 0f;
		}
	}

	private float[] state = new float[ 0x2a ];


	/**
	 * keeps the values inside (0, pi) and at least bandwidth apart
	 */
	public static void applyMinSpacing( float[] theta , int count ,
	                                    float bandwidth )
	{

		//clamp the ends
		if ( theta[ 0 ] < bandwidth )
		{
			theta[ 0 ] = bandwidth;
		}

		// 3.1415927f is pi as a float; count must be at least 1.
		if ( theta[ count - 1 ] > ( 3.1415927f - bandwidth ) )
		{
			theta[ count - 1 ] = 3.1415927f - bandwidth;
		}

		//keep neighbours apart
		for ( int i = 1 ; i < count - 1 ; i++ )
		{
			if ( theta[ i ] < ( theta[ i - 1 ] + bandwidth ) )
			{
				theta[ i ] = ( theta[ i - 1 ] + bandwidth );
			}

			if ( theta[ i ] > ( theta[ i + 1 ] - bandwidth ) )
			{
				// Pulls the value halfway toward its upper neighbour less bandwidth.
				theta[ i ] = ( ( theta[ i ] + theta[ i + 1 ] - bandwidth ) ) *
				             0.5f;
			}
		}
	}
}
