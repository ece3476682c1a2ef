package unnamed;

/**
 * Sign-in status chooser: a hidden selector label and a dialog listing the four choosable
 * statuses.
 */
final class StatusPicker extends Component implements ResultListener3 {
    private final SignInScreen parentScreen;
    private LabelItem statusSelector;
    private ConfirmDialog statusList;
    
    public StatusPicker(SignInScreen app) {
    	super(new ItemLayout());
        this.parentScreen = app;
        this.statusSelector = new LabelItem(
        		new StatusValue(DeviceType.ONLINE),
        		4);
        this.statusList = new ConfirmDialog(this);
        this.statusSelector.setStyle(new FrameBorderStyle());
        this.statusSelector.setVisible(false);
        this.setGap(0, 0);
        // The selector is added at index -1 and the list at index 2.
        this.addChildAt(this.statusSelector, -1);
        this.addChildAt(statusList, 2);
        this.validate();
        
        Component content = this.statusList.getContent();
        // Existing dialog content is cleared so the list holds only these four entries.
        content.removeAll();
        ErrorCode[] ssa = new ErrorCode[]{
        		DeviceType.ONLINE, DeviceType.AWAY,
        		DeviceType.BUSY, DeviceType.INVISIBLE};
        
        for (int i = 0; i < ssa.length; ++i) {
        	LabelItem item = new LabelItem(
        			new StatusValue(ssa[i]), 4);
        	content.appendChild(item);
        }
        
        content.validate();
    }
    
    public final void setStatus(ErrorCode status) {
    	statusSelector.value = new StatusValue(status);
    }
    
    public final ErrorCode getStatus() {
    	// Assumes the value is always a StatusValue, which holds for setStatus and the dialog's
    	// rows.
    	StatusValue sv = (StatusValue) statusSelector.value;
    	return sv.status;
    }

	/**
	 * The chosen dialog value becomes the selector value without any type check.
	 */
	public final void onResult(LabelItem src, Object result) {
		this.statusSelector.value = result;
	}
}
