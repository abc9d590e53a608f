package com.daltevex.treemap;

import com.jidesoft.popup.JidePopup;

/**
 * A lightweight or heavyweight popup holding the tool tip component.
 */
@SuppressWarnings("serial")
public class JideTreeMapPopup extends JidePopup implements TreeMapPopup {
}
