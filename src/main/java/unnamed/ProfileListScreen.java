/*
 * Lets the user pick a recipient bridge for an invite. The visible content is one bordered entry
 * that shows the current pick. createContent builds the choice list, and onItemEvent copies the
 * chosen label into that entry and passes its bridge to the invite form.
 */
package unnamed;

public final class ProfileListScreen extends BaseScreen implements ItemListener3
{

    public PathEntry list;
    private InviteForm owner;
    private Component container;

    public ProfileListScreen(InviteForm invitemidlet)
    {
        super(true);
        // A BridgeLabel with a null bridge stands for no recipient; an entry of the same kind
        // heads the list.
        list = new PathEntry(new BridgeLabel(null), 4);
        setContent(list);
        owner = invitemidlet;
        list.setBorder(new BorderPainter2());
        list.setFocusable(false);
        requestLayout();
        navigator2 = this;
    }

    public final Component createContent()
    {
        // A fresh container is built on every call, so recipients are re-read from the contact
        // cache each time.
        container = new Component();
        container.removeAll();
        SessionController controller = SharedSessionController.getInstance();
        Bridge bridge[] = null;
        if(controller.contactCache != null)
            bridge = controller.contactCache.listRecipients();
        if(bridge == null)
            bridge = new Bridge[0];
        Bridge bridgeLabels[] = bridge;
        PathEntry noneEntry = new PathEntry(new BridgeLabel(null), 4);
        container.appendChild(noneEntry);
        for(int i = 0; i < bridgeLabels.length; i++)
        {
            ServiceEntry serviceInfo;
            // Bridges whose service entry is missing, or whose isOtherService is false, are left
            // out; detached bridges are listed but cannot take focus.
            if((serviceInfo = SharedSessionController.getInstance().getItem((int) bridgeLabels[i].bridgeType)) == null || !serviceInfo.isOtherService())
                continue;
            Component areacomponent = new PathEntry(new BridgeLabel(bridgeLabels[i]), 4);
            if(bridgeLabels[i].isDetached())
            {
                areacomponent.setFocusable(false);
                areacomponent.setColor(6, 13421772);
            }
            container.insertChild(areacomponent, 4);
        }

        container.requestLayout();
        container.validate();
        return container;
    }

    public final void onItemEvent(Component component)
    {
        Component component3 = component.getFocusChild();
        BridgeLabel bridgeLabel = (BridgeLabel)((PathEntry) component3).text;
        list.setText(bridgeLabel);
        // Picking the first entry passes a null bridge.
        owner.setRecipient(bridgeLabel.bridge);
    }
}
