// Stand-in for FishBun's GlideAdapter: the picker here hands on to the system picker, which
// draws its own thumbnails, so the adapter only names the choice.
package com.sangcomz.fishbun.adapter.image.impl;

public class GlideAdapter {
}
