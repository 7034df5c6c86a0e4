/*
 * Page that installs a new LineSearchModel as its view model when constructed.
 */
package org.dorrenex.qdbus.shared.page;

import calrotor.shared.ui.page.Page;

import org.dorrenex.qdbus.shared.model.LineSearchModel;

public class LineSearchPage extends Page {

    public LineSearchPage() {
        setViewModel(new LineSearchModel());
    }
}
