/*
 * Keeps an ArrayAdapter filtered by an EditText's text. The constructor registers the object as a
 * text watcher, so every finished edit reapplies the field's whole current text. disconnect
 * unregisters it, so later typing leaves the adapter alone. update can also be called directly to
 * refilter after the adapter's data has changed.
 */
package eu.bririvan.shopt;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;

/**
 * Filter an adapter's list by the text of an input field, following the
 * field while the user types.
 */
public class FilterUpdater implements TextWatcher
{

  /** The input field whose text filters.  */
  private final EditText input;

  /** The adapter that is filtered.  */
  private final ArrayAdapter<?> adapter;

  /**
   * Construct it and start following the field.
   * @param in The input field.
   * @param a The adapter to filter.
   */
  public FilterUpdater (final EditText in, final ArrayAdapter<?> a)
  {
    input = in;
    adapter = a;
    input.addTextChangedListener (this);
  }

  /** Stop following the field.  */
  public void disconnect ()
  {
    input.removeTextChangedListener (this);
  }

  /** Apply the field's current text to the adapter's filter.  */
  public void update ()
  {
    // ArrayAdapter's filter works on a background thread and publishes its result on the main
    // looper, so the visible count changes only later.
    adapter.getFilter ().filter (input.getText ());
  }

  @Override
  public void afterTextChanged (final Editable s)
  {
    // Only this callback filters, because the final text is all the filter needs; the other two
    // stay empty.
    update ();
  }

  @Override
  public void beforeTextChanged (final CharSequence s, final int start,
                                 final int count, final int after)
  {
  }

  @Override
  public void onTextChanged (final CharSequence s, final int start,
                             final int before, final int count)
  {
  }

}
