/*
 * Carries error details from an OnlineSyncDialog: the chunk involved and the CaptureException
 * behind it, either of which may be absent.
 */
package app.lesson;

import java.util.EventObject;

/**
 * Description: Wrapper for sending back error information.
 *
 */

public class ErrorEvent
   extends EventObject {

   private ResultChunk chunk     = null;

   private String      message   = null;

   private long        timestamp = 0;

   private CaptureException cause     = null;


   public ErrorEvent(OnlineSyncDialog source,
                     ResultChunk chunk) {
      super(source);
      this.chunk = chunk;
   }

   public ErrorEvent(OnlineSyncDialog source) {
      super(source);
   }

   public ErrorEvent(OnlineSyncDialog source,
                     ResultChunk chunk,
                     CaptureException cause) {
      super(source);
      this.chunk = chunk;
      this.cause = cause;
   }


   /**
    * Reads the task sequence from the source dialog when called, not when the event was created.
    */
   public long getSourceTime() {
      return ((OnlineSyncDialog)getSource()).getTaskSequence();
   }


   /**
    * Gives -1 when no chunk was supplied, otherwise the chunk's id.
    */
   public long getChunkIndex() {
      if (chunk == null) {
         return -1;
      }
      return chunk.id;
   }


   public String getCauseMessage() {
      if (cause != null) {
         return cause.getMessage();
      }
      return null;
   }


   /**
    * Gives -1 when the event has no cause.
    */
   public long getCauseTimestamp() {
      if (cause != null) {
         return cause.timestamp;
      }
      return -1;
   }


   public ResultChunk getChunk() {
      return chunk;
   }
}
