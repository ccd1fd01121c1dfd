/*
 * Hands each detected pitch sample to the controller, stops sequencer playback when the detector
 * reports empty, and relays the text of number payloads as detector-queue messages. Text payloads
 * are ignored.
 */
package app;

import app.message.Payload;
import app.message.PayloadListener;

class PitchDetectionHandler extends PayloadListener {

    final PlaybackController owner;

    PitchDetectionHandler(PlaybackController owner) {
        this.owner = owner;

    }


    @Override
    public void onText(Payload p) { }

    @Override
    public void onSample(Payload p) {
        // The console dump is off by default, and the sample is handled either way.
        if (owner.settings.getAnalyzerBoolean("DumpPitchDetection", false))
            System.out.println(p.getSample());

        owner.handlePitchSample(p.getSample());
    }

    @Override
    public void onEmpty()
    {
        owner.sequencer.stopPlayback();
    }

    @Override
    public void onNumber(Payload p) {
        owner.notifyMessage(owner.detectorQueue, p.getText());
    }
}
