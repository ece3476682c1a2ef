/*
 * Runnable whose identity is its taskId string: equals, hashCode and toString all use only that
 * id. The constructor rejects a null id.
 */
package unnamed;

public abstract class IdentifiedTask implements Runnable 
{
	public final String taskId;
	
	public IdentifiedTask (String newTaskId)
	{
		this.taskId = newTaskId;
		
		// The id is assigned before the check, but the exception still aborts construction.
		if (this.taskId == null)
		{
			throw new IllegalStateException("taskId is null");
		}
	}
	
	public String toString()
	{
		return this.taskId;
	}
	
	public boolean equals(Object object)
	{
		if (object instanceof IdentifiedTask && this.taskId != null)
		{
			return this.taskId.equals(((IdentifiedTask) object).taskId);
		}
		
		return false;
	}
	
	public int hashCode()
	{
		return this.taskId.hashCode();
	}

}
