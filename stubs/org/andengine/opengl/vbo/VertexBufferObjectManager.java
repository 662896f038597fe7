package org.andengine.opengl.vbo;

/** Stand-in for AndEngine's VertexBufferObjectManager: an empty placeholder, since nothing is drawn. */
public class VertexBufferObjectManager {
}
