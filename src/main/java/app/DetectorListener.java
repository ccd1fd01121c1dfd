/*
 * Adapts audio capture messages for the controller: sends become controller messages with the
 * capture as their source, and closes are ignored.
 */
package app;

import app.message.Message;
import app.message.MessageListener;

class DetectorListener extends MessageListener {
  final PlaybackController controller;

  DetectorListener(PlaybackController controller) {
    this.controller = controller;
  }

  @Override
  public void onReceive(Message msg) {
    // The raw bytes go to the wave recorder before the same packet is queued for pitch detection.
    controller.getWaveRecorder().writeData(msg.getAudio().getRawBytes());
    controller.getDetectorQueue().queuePacket(msg.getAudio());
  }

  @Override
  public void onSend(Message msg) {
    controller.notifyMessage(controller.getAnalyzer(), msg.getString());
  }

  @Override
  public void onClose(Message msg) {
  }

}
