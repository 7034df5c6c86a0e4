/*
 * Drawer page that adds nothing of its own to DrawerPage.
 */
package org.dorrenex.qdbus.shared.page;

import calrotor.shared.ui.page.DrawerPage;

public class MainPage extends DrawerPage {
}
