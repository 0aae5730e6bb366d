// Stand-in for LineColorPicker's listener: told the colour of the band picked.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
