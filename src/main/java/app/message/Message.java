/*
 * Tags a value with an integer kind and the AudioCapture it came from, and the static factories
 * pair each kind with its matching value type.
 */
package app.message;

import app.audio.AudioPacket;
import audio.capture.AudioCapture;

public class Message 
{
  public static int KIND_AUDIO= 1;
  public static int KIND_INT= 2;
  public static int KIND_LONG= 3;
  public static int KIND_STRING= 4;

  private int kind= -1;
  private Object value;
  private AudioCapture source;

  public Message( int kind, AudioCapture source, Object value )
  {
    this.kind= kind;
    this.value= value;
    this.source= source;
  }

  public static Message ofInt( AudioCapture source, int i )
  {
    return new Message( KIND_INT, source, new Integer( i ));
  }

  public static Message ofString( AudioCapture source, String s )
  {
    return new Message( KIND_STRING, source, s );
  }

  public static Message ofAudio( AudioCapture source, AudioPacket packet )
  {
    return new Message( KIND_AUDIO, source, packet );
  }

  /**
   * The getters cast without checking kind, so calling one on a message that holds another type
   * throws ClassCastException.
   */
  public String getString()
  {
    return (String)value;
  }

  public AudioPacket getAudio()
  {
    return (AudioPacket)value;
  }
}
