/** Stand-in for AndEngine's VertexBufferObjectManager: an empty placeholder, since nothing is drawn. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
