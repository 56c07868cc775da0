/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package tr.com.elrilia.utilities;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
