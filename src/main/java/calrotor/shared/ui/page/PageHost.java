/*
 * Interface for an object that exposes one Page through getPage.
 */
package calrotor.shared.ui.page;

public interface PageHost {
    Page getPage();
}
