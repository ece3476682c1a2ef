/*
 * Displays one product for purchase and takes the user through buying it. showProduct validates
 * the product, stores it with a target id in pending, fills the text fields and binds either the
 * buy or the purchase command. onCommand then handles back or purchase, checking credits before a
 * confirmation alert. completePurchase asks Context to perform the purchase and reports the
 * outcome in a dialog. Methods that read pending need showProduct to have run first.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public class PurchaseScreen extends BaseScreen2
{
  /**
   * The header is the only focusable field and is appended last, below name, price, cost and two
   * blank spacers.
   */
  private PathEntry headerField = new PathEntry("", true);
  private PathEntry nameField = new PathEntry("", true);
  private PathEntry priceField = new PathEntry("", true);
  private PathEntry costField = new PathEntry("", true);
  /**
   * Set by showProduct and cleared to null by clearSelection; the getters below dereference it
   * without a null check.
   */
  PendingPurchase pending;
  
  public PurchaseScreen()
  {
    super(Translations.translate("purchase_product"));
    PathEntry placeholder1 = new PathEntry("", false);
    PathEntry placeholder2 = new PathEntry("", false);
    
    this.nameField.setFocusable(false);
    this.priceField.setFocusable(false);
    this.costField.setFocusable(false);
    placeholder1.setFocusable(false);
    placeholder2.setFocusable(false);
    this.headerField.setFocusable(true);
    this.headerField.setColor(0, 0xF0F4F8);
    this.nameField.setLayout(GlobalRef.instance.getOutputAt(1));
    
    appendChild(this.nameField);
    appendChild(this.priceField);
    
    appendChild(placeholder1);
    appendChild(this.costField);
    appendChild(placeholder2);
    appendChild(this.headerField);
    

    addActionListener(this);
  }
  
  public void showProduct(Product product, long info)
  {
    if (product == null)
    {
      clearSelection();
      return; }
    // Rejects a null or whitespace-only name or price and negative credits before any state
    // changes; a null product only clears the screen.
    if ((product.name == null) || (product.price == null) || (product.name.trim().equals("")) || (product.price.trim().equals("")) || (product.credits < 0L))
      throw new IllegalArgumentException();
    if (info < 0L) {
      throw new IllegalArgumentException();
    }
    
    clearSelection();
    
    this.pending = new PendingPurchase(info, product);
    // The buy path applies when the target is someone else and the product is not free, otherwise
    // purchase. Example: user 5 viewing a type-2 product for id 9 gets buyCommand and a buy_for
    // header.
    if ((Context.getInstance().getUserId() != info) && (!isFree(product)))
    {
      bindCommands(this.menus.buyCommand, this.menus.backCommand);
      // pending must be set before this call, since getTargetName reads it.
      String targetName = getTargetName();
      this.headerField.setText(Translations.translateWithOne("buy_for", targetName));
    }
    else
    {
      bindCommands(this.menus.purchaseCommand, this.menus.backCommand);
      this.headerField.setText("");
    }
    
    this.nameField.setText(product.name);
    this.priceField.setText(product.price);
    String cost = Translations.translate("cost") + ": " + product.credits + " " + Translations.translate("credits");
    this.costField.setText(cost);
    
    validate();
  }
  
  protected static boolean isFree(Product product)
  {
    // Free means productTypeId equals 1; every other type is paid.
    if (product.productTypeId == 1L) { return true;
    }
    return false;
  }
  
  protected final boolean isFreePurchase()
  {
    return isFree(this.pending.product);
  }
  
  /**
   * The header text is left as is; the next showProduct overwrites it.
   */
  public void clearSelection()
  {
    this.pending = null;
    this.nameField.setText("");
    this.priceField.setText("");
    this.costField.setText("");
  }
  
  protected final void completePurchase() {
    // The long product id is narrowed to int, so ids above Integer.MAX_VALUE wrap.
    int productId = (int) this.pending.product.productId;
    long targetId = this.pending.id;
    
    String message;
    
    Purchase purchase = Context.getInstance().fetchPurchase(productId, targetId);
    if ((purchase != null) && (purchase.success)) {
      message = Translations.translate(Translations.translate("item_purchased"));
    } else {
      message = Translations.translate("purchase_failed");
    }
    AlertDialogs.showDialog("", message, 0, new DismissCallback(this));
  }
  
  protected final long getProductCost()
  {
    return this.pending.product.credits;
  }
  
  protected final int getDuration()
  {
    return this.pending.product.duration;
  }
  
  /**
   * Name lookup order: a free purchase goes to SharedGroupDirectory by pending id, the current
   * user's own id to the user name, and any other id to the contact list.
   */
  protected final String getTargetName()
  {
    if (isFreePurchase()) {
      return SharedGroupDirectory.getInstance().findById(this.pending.id).getDisplayName();
    }
    if (Context.getInstance().getUserId() == this.pending.id) {
      return Context.getInstance().getUserName();
    }
    return SharedContactManager.getInstance().getContactById(this.pending.id).username;
  }
  
  protected void confirmPurchase(CommandEvent ce)
  {
    if (ce.command != this.menus.purchaseCommand) { throw new IllegalArgumentException();
    }
    // The confirmation text takes three arguments: the product name, the credits as a string and
    // the target name.
    AlertDialogs.showAlert(Translations.translate("purchase_product"), Translations.translateWithThree("buy_confirm", this.pending.product.name, this.pending.product.credits + "", getTargetName()), this, 2, new ConfirmCallback(this));
  }
  
  public final void onCommand(CommandEvent ce)
  {
    Command command = ce.command;
    if (command == this.menus.backCommand)
    {
      clearSelection();
      if (ce.command != this.menus.backCommand) { throw new IllegalArgumentException();
      }
      this.app.popPanels();
    }
    else if (command == this.menus.purchaseCommand)
    {
      // Credits equal to the cost are enough. Example: 50 credits against a cost of 50 go to
      // confirmation, while 49 shows the not-enough-credits alert instead.
      if (Context.getInstance().getCredits() >= getProductCost()) {
        confirmPurchase(ce);
      } else {
        if (ce.command != this.menus.purchaseCommand) throw new IllegalArgumentException();
        AlertDialogs.showAlert(Translations.translate("not_enough_credits"), Translations.translate("buy_more_credits"), this, 2, new BuyCreditsCallback(this));
      }
    }
  }
}
