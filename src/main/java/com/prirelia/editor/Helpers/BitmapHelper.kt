/*
 * Decodes an image Uri into a Bitmap, using ImageDecoder from API 28 and
 * MediaStore.Images.Media.getBitmap below it.
 */
package com.prirelia.editor.Helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.IOException

class BitmapHelper(val context : Context){

   fun uriToBitmap(uri: Uri) : Bitmap{
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         val source = ImageDecoder.createSource(
            context.contentResolver,
            uri
         )
         ImageDecoder.decodeBitmap(source)
      } else if ((MediaStore.Images.Media.getBitmap(
            context.contentResolver,
            uri
         ) != null)
      ) {
         // Below API 28 the image is decoded twice, once for the null check and once more for the
         // returned bitmap.
         MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
      } else {
         // Undecodable content fails as ImageDecoder fails from API 28.
         throw IOException("Cannot decode $uri")
      }
   }




}
