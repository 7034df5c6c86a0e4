/*
 * Contract for directives usable inside Multi: produce the current string value and list the
 * property chains to watch.
 */
package calrotor.shared.xml.converter;

import calrotor.shared.core.reactive.reactiveobject.ReactiveObject;

import java.util.Set;

public interface ConvertMultiMember {

  String getConvertedValue(ReactiveObject target, String directive);
  Set<String[]> getPropertyNameChains(String directive);

}
