// Stand-in for Jenkins (not served).
package hudson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;
import net.java.sezpoz.Indexable;

@Indexable
@Target(ElementType.TYPE)
public @interface Extension {
}
