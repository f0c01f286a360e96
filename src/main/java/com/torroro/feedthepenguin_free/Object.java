package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Textured quad in pixel units. Its top-left corner sits at the Draw position. The caller must
 * bind the texture before Draw.
 */
class Object {
		private static final int VERTS = 4;
		private FloatBuffer mFVertexBuffer;
		private FloatBuffer mTexBuffer;
		private ShortBuffer mIndexBuffer;
		
		public float xV;
		public float yV;
		
		public Object(Activity context, int imW, int imH) {
				    // XY vertices of the quad
				    float[] vertices = {
				    		0.0f, 0.0f,
				    		0.0f, imH,
				    		imW, imH,
				    		imW, 0.0f};
				   
				    // Texture images are padded to powers of two, so the texture coordinates cover
				    // only the used part. Example: a 1024x600 image gives u up to 1024/1024 = 1
				    // and v up to 600/1024 ≈ 0.586.
				    int mTextureRatioHPow2 = pow2(imH); //Высота текстуры (pow2)
				    int mTextureRatioWPow2= pow2(imW); //Ширина текстуры (pow2)
				    		
				    		float[] texCoords = {
				    		    0f, 0f,
				    		    0f, 1f * imH/ mTextureRatioHPow2, 
				    		   (1f * imW) / mTextureRatioWPow2, 1f * imH / mTextureRatioHPow2,
				    		    1f * imW / mTextureRatioWPow2, 0f  };
				    		

				    short[] indices = new short[] { 0, 1, 2, 3 };

				    //sets up vertex buffer
				    ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
				    // GL reads these buffers from native code, so they are direct and in native
				    // byte order.
				    vbb.order(ByteOrder.nativeOrder());
				    mFVertexBuffer = vbb.asFloatBuffer();
				    
				    //sets up texture coord buffer
				    ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length *4);
				    tbb.order(ByteOrder.nativeOrder());
				    mTexBuffer = tbb.asFloatBuffer();
				    
				    //sets up vertex index buffer
				    ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
				    ibb.order(ByteOrder.nativeOrder());
				    mIndexBuffer = ibb.asShortBuffer();
				    
				    // putting the vertex coords in a buffer
				    mFVertexBuffer.put(vertices[0]);
				    mFVertexBuffer.put(vertices[1]);
				    
				    mFVertexBuffer.put(vertices[2]);
				    mFVertexBuffer.put(vertices[3]);
				    
				    mFVertexBuffer.put(vertices[4]);
				    mFVertexBuffer.put(vertices[5]);
				    
				    mFVertexBuffer.put(vertices[6]);
				    mFVertexBuffer.put(vertices[7]);

				    // putting the texture coordinates in a buffer
					for(int i=0;i<VERTS;i++) {
						for(int j=0;j<2;j++) {
							mTexBuffer.put(texCoords[i*2+j]);
					}
				}

				    // putting the vertex indices in a buffer and setting up draw order
				    for(int i=0;i<VERTS;i++) {
						mIndexBuffer.put((short) i);
					}

				    mFVertexBuffer.position(0);
				    mTexBuffer.position(0);
				    mIndexBuffer.position(0);

				   }

				// Smallest power of two (at least 2) not below size
				public int pow2(int size) {
					int small = 2;
					while (small < size) {
						small *= 2;
					}
					return small;
				}

				/**
				 * xV and yV keep the last draw position. Push/pop keeps the translation from
				 * affecting later draws.
				 */
				public void Draw(GL10 gl, float x, float y) {
					xV = x;
					yV = y;
				    gl.glPushMatrix();
						  gl.glTranslatef(x,y,0);

				    		//Enabling the use of vertex and texture arrays.
				    		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				    		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				    					    
				    		//points to our vertex and texture buffers
				    		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
				    		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
				    		
				    		// A triangle fan over indices 0..3 fills the quad with two triangles.
				    		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
				    		
				    		// disable the client state 
				    		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				    		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				    	gl.glPopMatrix();
				    	
				    }
	}
