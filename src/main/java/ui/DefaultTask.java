/*
 * A custom tag of type TYPE_MWT that needs no setup after construction.
 */
package ui;

public class DefaultTask extends CustomTag {
    public DefaultTask(HtmlPanel page, String name, Object src) {
        super(page, name, TYPE_MWT, src);
    }

    @Override
    void init() {
        // Nothing to initialize.
    }
}
