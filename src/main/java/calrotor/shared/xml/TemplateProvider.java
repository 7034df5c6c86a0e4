/*
 * Common contract for loading template text by path, reporting failure as IOException.
 */
package calrotor.shared.xml;

import java.io.IOException;

public interface TemplateProvider {
    String getTemplateAsString(String filePath) throws IOException;
}
