/*
 * Callback interface that receives ContactData values and integer status codes.
 */
package unnamed;

public interface Listener2 {

  void visit(ContactData status);

  void onStatus(int status);

}
