// Stands in for the B4A runtime's IntentWrapper, which no registry serves: the intent that started a service.
package anywheresoftware.b4a.objects;

import android.content.Intent;

/**
 * Has no members beyond the wrapped Intent, unlike B4A's Intent object, which offers Action and
 * GetExtra.
 */
public class IntentWrapper extends ObjectWrapper<Intent> {
}
