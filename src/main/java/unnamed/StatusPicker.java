package unnamed;

/**
 * Sign-in status chooser: a choice field listing the four choosable statuses.
 */
final class StatusPicker extends ChoiceField {
    public StatusPicker() {
        super(new Object[] {
        		new StatusValue(Statuses.ONLINE), new StatusValue(Statuses.AWAY),
        		new StatusValue(Statuses.BUSY), new StatusValue(Statuses.INVISIBLE)}, 0);
    }
    
    public final void setStatus(StatusCode status) {
    	removeByValue(new StatusValue(status));
    }
    
    public final StatusCode getStatus() {
    	// Assumes the value is always a StatusValue, which holds for setStatus and the chooser's
    	// rows.
    	StatusValue sv = (StatusValue) editor.text;
    	return sv.status;
    }
}
