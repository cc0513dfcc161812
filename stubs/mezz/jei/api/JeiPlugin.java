// Stand-in for JEI's JeiPlugin (JEI is not available here): only what Project Helix calls.
package mezz.jei.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface JeiPlugin {}
