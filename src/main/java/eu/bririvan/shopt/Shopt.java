package eu.bririvan.shopt;

/**
 * Holder for static configuration variables.
 */
public class Shopt
{
  /**
   * Tag string for logging.
   */
  public static final String TAG = "Shopt";

  /**
   * Extra keys for Intent messages between activities.
   */
  public static final String MESSAGE_ITEM = "eu.bririvan.shopt.ITEM";
}
