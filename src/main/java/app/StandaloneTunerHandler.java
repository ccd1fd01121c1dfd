/*
 * Binds StandaloneTuner to an ActionHandler with no-op callbacks.
 */
package app;

class StandaloneTunerHandler extends ActionHandler {
  final StandaloneTuner controller;

  StandaloneTunerHandler(StandaloneTuner controller) {
    this.controller = controller;
  }

}
