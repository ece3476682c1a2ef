/*
 * The selected StatusCode lives only inside the StatusValue held by the label. getStatus unwraps
 * it, and setStatus and onResult replace it.
 */
package unnamed;

/**
 * Sign-in status chooser: the chosen status's label (not focusable) and a drop-down button whose
 * list holds the four choosable statuses.
 */
final class StatusPicker extends Component implements ResultListener3 {
    private final SignInScreen parentScreen;
    private LabelItem statusSelector;
    private ConfirmDialog statusList;
    
    public StatusPicker(SignInScreen app) {
    	super(new FormLayout());
        this.parentScreen = app;
        this.statusSelector = new LabelItem(
        		new StatusValue(Statuses.ONLINE),
        		4);
        this.statusList = new ConfirmDialog(this);
        this.statusSelector.setBorder(new FrameBorderStyle());
        this.statusSelector.setFocusable(false);
        this.setGap(0, 0);
        this.insertChild(this.statusSelector, -1);
        this.insertChild(statusList, 2);
        this.requestLayout();
        
        Component content = this.statusList.getContent();
        // Empties whatever the dialog content held before, so only the four status rows added
        // below are listed.
        content.removeAll();
        StatusCode[] ssa = new StatusCode[]{
        		Statuses.ONLINE, Statuses.AWAY,
        		Statuses.BUSY, Statuses.INVISIBLE};
        
        for (int i = 0; i < ssa.length; ++i) {
        	LabelItem item = new LabelItem(
        			new StatusValue(ssa[i]), 4);
        	content.appendChild(item);
        }
        
        // Validated once, after all four rows are appended.
        content.validate();
    }
    
    public final void setStatus(StatusCode status) {
    	statusSelector.setValue(new StatusValue(status));
    }
    
    public final StatusCode getStatus() {
    	StatusValue sv = (StatusValue) statusSelector.value;
    	return sv.status;
    }

	/**
	 * Stores the picked value unchanged. getStatus casts it to StatusValue, so any other type
	 * makes that later call throw ClassCastException.
	 */
	public final void onResult(LabelItem src, Object result) {
		this.statusSelector.setValue(result);
	}
}
