/*
 * Page that installs a fresh StationReadyModel as its view model when constructed.
 */
package org.dorrenex.qdbus.shared.page;

import calrotor.shared.ui.page.Page;

import org.dorrenex.qdbus.shared.model.StationReadyModel;

public class StationReadyPage extends Page {

    public StationReadyPage() {
        setViewModel(new StationReadyModel());
    }
}
