/*
 * Declares an empty class with no fields or methods.
 */
package gardenia.core.hdw.cvd;

public class CvdDeviceInfoListener
{
    
}
