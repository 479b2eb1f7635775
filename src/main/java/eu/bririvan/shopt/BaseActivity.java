/*
 * Gives every database screen one DataAccess, created in onCreate, opened in onResume and closed
 * in onPause. Subclasses may use db only between their super.onResume and super.onPause calls.
 * showItemDetails passes the item as a serializable extra under the key that ItemDetails and
 * AddEntry read back.
 */
package eu.bririvan.shopt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base class for the activities working on the database.  It holds the
 * data access object, whose connection is open while the activity is
 * resumed.
 */
public class BaseActivity extends Activity
{

  /** The data access object, open between onResume and onPause.  */
  protected DataAccess db;

  @Override
  public void onCreate (final Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);
    db = new DataAccess (this);
  }

  @Override
  protected void onResume ()
  {
    super.onResume ();
    db.open ();
  }

  @Override
  protected void onPause ()
  {
    // Closed before super.onPause, so a subclass's onPause must finish its reads and writes before
    // calling up.
    db.close ();
    super.onPause ();
  }

  /**
   * Open the details activity for an item.
   * @param itm The item to show.
   */
  public void showItemDetails (final Item itm)
  {
    final Intent intent = new Intent (this, ItemDetails.class);
    intent.putExtra (Shopt.MESSAGE_ITEM, itm);
    startActivity (intent);
  }

}
