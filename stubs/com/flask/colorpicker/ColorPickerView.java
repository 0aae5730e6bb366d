// Stand-in for the flask colour picker's view: only the wheel type the editor names.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
