/*
 * A single callback that notifies a listener that the language changed.
 */
package tr.com.elrilia.baseinterface;

public interface LanguageManagerInterface
{
    void onLanguageChanged();
}
