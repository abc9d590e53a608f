package com.daltevex.crossplatform;

/**
 * Panel with a header, a content and a footer component.
 */
public interface CPHeaderPanel<Component> extends CPComponent<Component> {

    /**
     * Sets the header component
     * @param header    Header component
     */
    void setHeader(CPComponent<? extends Component> header);

    /**
     * Sets the content component
     * @param content    Content component
     */
    void setContent(CPComponent<? extends Component> content);

    /**
     * Sets the footer component
     * @param footer     Footer component
     */
    void setFooter(CPComponent<? extends Component> footer);
}
