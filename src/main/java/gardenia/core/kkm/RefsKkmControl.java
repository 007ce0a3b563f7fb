/*
 * Declares an empty public class that holds no fields or methods.
 */
package gardenia.core.kkm;

public class RefsKkmControl
{
}
