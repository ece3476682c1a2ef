/*
 * Abstract step taking a float buffer, a count, a stride and a BitReader.
 */
package unnamed;

public abstract class Processor
{
	public abstract void process( float[] data , int pts , int stride ,
	                              BitReader in );
}
